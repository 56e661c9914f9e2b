/*
 * Copies intent extras into AddThreadActivity's injected fields. The four booleans keep their
 * current values when an extra is absent. The three strings are overwritten by getStringExtra,
 * which yields null for a missing key.
 */
package com.norrolio.l4_clean.ui.module_circle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AddThreadActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast requires the target to be an AddThreadActivity; each field is then read from that
    // activity's own intent.
    AddThreadActivity substitute = (AddThreadActivity)target;
    substitute.addPicFromCamera = substitute.getIntent().getBooleanExtra("addPicFromCamera", substitute.addPicFromCamera);
    substitute.addPicFromPick = substitute.getIntent().getBooleanExtra("addPicFromPick", substitute.addPicFromPick);
    substitute.addVideoFromCamera = substitute.getIntent().getBooleanExtra("addVideoFromCamera", substitute.addVideoFromCamera);
    substitute.addVideoFromLocal = substitute.getIntent().getBooleanExtra("addVideoFromLocal", substitute.addVideoFromLocal);
    substitute.circleTitle = substitute.getIntent().getStringExtra("circleTitle");
    substitute.fid = substitute.getIntent().getStringExtra("fid");
    substitute.hint = substitute.getIntent().getStringExtra("hint");
  }
}
