package com.dordeno.vivacut.iap.home.section;

/**
 * One block of the page-style pro home, holding the data it shows.
 */
public abstract class HomeSection<T> {

    private T data;

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
