/*
 * Copies the ShareBoardFragment's arguments Bundle into its @Autowired fields, each under its
 * route key, when ARouter.inject is called from the fragment's onCreate. An arguments Bundle must
 * be set, because getArguments() is dereferenced once for every key.
 */
package com.norrolio.l4_clean.ui.common;

import android.graphics.Bitmap;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norrolio.l4_clean.model.bean.ShareDataBean;

public class ShareBoardFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ShareBoardFragment substitute = (ShareBoardFragment)target;
    // A missing key leaves the field at the Bundle default: null for strings and parcelables, and
    // false for booleans. So absent flags such as business_card or no_action read as off.
    substitute.shareData = (ShareDataBean)substitute.getArguments().getParcelable("share_data");
    substitute.tag = substitute.getArguments().getString("tag");
    substitute.collectionKey = substitute.getArguments().getString("coll_key");
    substitute.cateName = substitute.getArguments().getString("cat_name");
    substitute.url = substitute.getArguments().getString("url");
    substitute.title = substitute.getArguments().getString("title");
    substitute.businessCard = substitute.getArguments().getBoolean("business_card");
    substitute.noAction = substitute.getArguments().getBoolean("no_action");
    substitute.toUserId = substitute.getArguments().getString("toUserId");
    substitute.contentId = substitute.getArguments().getString("contentId");
    substitute.circleId = substitute.getArguments().getString("circleId");
    // The share icon arrives as a Parcelable and is cast back to Bitmap here.
    substitute.shareIcon = (Bitmap)substitute.getArguments().getParcelable("share_icon");
    substitute.onlyIcon = substitute.getArguments().getBoolean("only_icon");
    substitute.shouldManage = substitute.getArguments().getBoolean("should_manage");
    substitute.manageType = substitute.getArguments().getString("manage_type");
    substitute.manageTid = substitute.getArguments().getString("manage_tid");
  }
}
