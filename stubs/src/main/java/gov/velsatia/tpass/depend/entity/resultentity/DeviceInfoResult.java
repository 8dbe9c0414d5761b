// Stand-in for the identity SDK's device info result.
package gov.velsatia.tpass.depend.entity.resultentity;

public class DeviceInfoResult {
    public String deviceInfo;
}
