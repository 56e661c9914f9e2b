/*
 * Copies the extras addSubAccount, type, access_token and open_id from the launching Intent into a
 * RegisterStep1Activity when RegisterStep1Activity.onCreate calls ARouter's inject on it.
 */
package com.norrolio.l4_clean.ui.signIn;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RegisterStep1Activity$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        RegisterStep1Activity substitute = (RegisterStep1Activity)target;
        // The field's current value is the default, so a missing addSubAccount extra leaves the
        // field unchanged, which is false unless already set; missing string extras become null.
        substitute.addSubAccount = substitute.getIntent().getBooleanExtra("addSubAccount", substitute.addSubAccount);
        substitute.type = substitute.getIntent().getStringExtra("type");
        substitute.accessToken = substitute.getIntent().getStringExtra("access_token");
        substitute.openId = substitute.getIntent().getStringExtra("open_id");
    }
}
