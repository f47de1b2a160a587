/*
 * Wraps one ServiceAskedQuestions object and one PageServiceAskedQuestions page object. Both are
 * null until their setters run, and the getters return the stored references.
 */
package com.valvatec.xtee.bean;

public class ServiceAskedResponse {

    private ServiceAskedQuestions serviceAskedQuestions;
    private PageServiceAskedQuestions page;

    public ServiceAskedQuestions getServiceAskedQuestions() {
        return serviceAskedQuestions;
    }

    public void setServiceAskedQuestions(ServiceAskedQuestions serviceAskedQuestions) {
        this.serviceAskedQuestions = serviceAskedQuestions;
    }

    public PageServiceAskedQuestions getPage() {
        return page;
    }

    public void setPage(PageServiceAskedQuestions page) {
        this.page = page;
    }
}
