// Stand-in for the identity SDK's request listener: the reply body, or the failure.
package gov.velsatia.tpass.depend.retrofit2;

public interface RxStringListener {
    void onNext(String s);

    void onError(Throwable throwable);
}
