/*
 * Copies the launch intent's string extras "icon", "forum_name", "describe" and "link" into the
 * matching fields of a ForumBusinessCardActivity when ARouter's inject is called on it.
 * ForumBusinessCardActivity makes that call in onCreate before it reads the fields.
 */
package com.norrolio.l4_clean.ui.module_circle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ForumBusinessCardActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast fails if inject is handed any other type; an absent extra leaves its field null.
    ForumBusinessCardActivity substitute = (ForumBusinessCardActivity)target;
    substitute.icon = substitute.getIntent().getStringExtra("icon");
    substitute.forumName = substitute.getIntent().getStringExtra("forum_name");
    substitute.describe = substitute.getIntent().getStringExtra("describe");
    substitute.link = substitute.getIntent().getStringExtra("link");
  }
}
