// Stand-in for the identity SDK's environments: the service address per environment name.
// The address is a placeholder (the SDK's real one is not known here).
package gov.velsatia.tpass.depend.enumeration;

public enum RequestUrl {
    HAINAN_PRO("hainan.pro", "https://tpass.example/depend");

    private final String name;
    private final String url;

    RequestUrl(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public static String getUrlByName(String environment) {
        for (RequestUrl requestUrl : values()) {
            if (requestUrl.name.equals(environment)) {
                return requestUrl.url;
            }
        }
        return "";
    }
}
