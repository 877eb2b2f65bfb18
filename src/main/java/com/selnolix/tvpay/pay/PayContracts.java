/*
 * Pairs the pay controller and view types the pay screens share.
 */
package com.selnolix.tvpay.pay;

public interface PayContracts {

    interface PayController extends PayPresenter<PayView> {
    }

    interface PayView {
    }
}
