// Stand-in for the identity SDK's encoded device info result.
package gov.velsatia.tpass.depend.entity.resultentity;

public class DeviceInfoEncResult {
    public String deviceInfo;
}
