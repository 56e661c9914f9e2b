/*
 * Lets an implementer hand its PtrFrameLayout pull-to-refresh container to callers.
 */
package com.norrolio.l4_clean.ui.module_circle;

import in.srain.cube.views.ptr.PtrFrameLayout;

public interface IRefreshableParent {

    PtrFrameLayout getRefreshLayout();
}
