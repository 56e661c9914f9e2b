/*
 * Copies PayDialogFragment's arguments into its @Autowired fields when ARouter's inject runs in
 * the fragment's onCreate. The string fields are read directly by key. payWay arrives as a JSON
 * string and is parsed into a list through a SerializationService looked up from ARouter.
 */
package com.norrolio.l4_clean.ui.common;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

public class PayDialogFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // getArguments() must be non-null here. Any key that is absent yields a null field.
    PayDialogFragment substitute = (PayDialogFragment)target;
    substitute.title = substitute.getArguments().getString("title");
    substitute.des = substitute.getArguments().getString("des");
    substitute.money = substitute.getArguments().getString("money");
    substitute.notifyUrl = substitute.getArguments().getString("notifyUrl");
    substitute.orderNum = substitute.getArguments().getString("orderNum");
    substitute.unionOrderNum = substitute.getArguments().getString("unionOrderNum");
    // Without a serialization service, payWay keeps its current value and only an error is logged.
    // initView then reveals no payment rows.
    if (null != serializationService) {
      substitute.payWay = serializationService.<ArrayList<String>>parseObject(substitute.getArguments().getString("payWay"), new TypeWrapper<ArrayList<String>>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'payWay' in class 'PayDialogFragment' , then you should implement 'SerializationService' to support object auto inject!");
    }
    substitute.tag = substitute.getArguments().getString("tag");
    // The key is "wallet_money", the name given in the field's @Autowired annotation, not the
    // field name.
    substitute.walletMoney = substitute.getArguments().getString("wallet_money");
  }
}
