// Stand-in for the identity SDK's result callback: receives each entry point's DependResult.
package gov.velsatia.tpass.depend.core;

public interface Callback<T> {
    void onResponse(DependResult<T> result);
}
