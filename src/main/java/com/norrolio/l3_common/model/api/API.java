/*
 * Static entry point that hands out cached Retrofit service proxies by passing each call straight
 * to APIManager.
 */
package com.norrolio.l3_common.model.api;

public class API {

    /**
     * 获取服务类
     *
     * @param service
     */
    public static <T> T getInstance(Class<T> service) {
        return APIManager.getService(service);
    }

    public static <T> T getInstanceWithBaseUrl(Class<T> service, String baseUrl) {
        return APIManager.getServiceWithBaseUrl(service, baseUrl);
    }

}
