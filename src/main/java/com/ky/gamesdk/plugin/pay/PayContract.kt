/*
 * Links the pay screen and its presenter: the view requests an order, and the presenter answers
 * with either an Order or an error code and message.
 */
package com.ky.gamesdk.plugin.pay

import com.ky.gamesdk.PayRequest
import com.ky.gamesdk.plugin.base.ui.BasePresenter
import com.ky.gamesdk.plugin.pay.internal.Order

internal interface PayContract {
    interface View {
        fun showOrderFailed(errorCode: Int, error: String)

        fun showOrderSucceed(order: Order)
    }

    interface Presenter : BasePresenter {
        fun order(payRequest: PayRequest, payPlatform: PayPlatform)
    }
}
