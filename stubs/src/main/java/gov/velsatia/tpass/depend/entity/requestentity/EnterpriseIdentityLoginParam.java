// Stand-in for the identity SDK's request entity EnterpriseIdentityLoginParam (its flow is stopped; no fields are read).
package gov.velsatia.tpass.depend.entity.requestentity;

public class EnterpriseIdentityLoginParam {
}
