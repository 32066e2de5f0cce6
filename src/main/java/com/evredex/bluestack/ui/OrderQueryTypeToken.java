/*
 * A TypeToken subclass, so that Gson can recover the generic BaseInfo<OrderQueryResult> type at
 * runtime; it carries an OrderQueryListener alongside.
 */
package com.evredex.bluestack.ui;

import com.google.gson.reflect.TypeToken;
import com.evredex.bluestack.entity.BaseInfo;
import com.evredex.bluestack.entity.OrderQueryResult;

/**
 * 订单查询返回数据的Gson类型
 */
final class OrderQueryTypeToken extends TypeToken<BaseInfo<OrderQueryResult>> {
    final OrderQueryListener listener;

    OrderQueryTypeToken(OrderQueryListener listener) {
        this.listener = listener;
    }
}
