/*
 * Generic presenter contract with methods to attach a view and to release.
 */
package com.selnolix.tvpay.pay;

public interface PayPresenter<T> {
    void attach(T type);

    void release();
}
