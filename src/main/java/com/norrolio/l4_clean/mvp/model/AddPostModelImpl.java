package com.norrolio.l4_clean.mvp.model;

import com.norrolio.l4_clean.mvp.contract.AddPostContract;

/**
 * Uploads a thread's pictures and videos as attachments, as a reply's are.
 */
public class AddPostModelImpl extends AddCommentModelImpl implements AddPostContract.Model {
}
