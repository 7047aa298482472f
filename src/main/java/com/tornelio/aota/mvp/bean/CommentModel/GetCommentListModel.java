package com.tornelio.aota.mvp.bean.CommentModel;

/**
 * Body of a CommentApi call; no caller reads its fields.
 */
public class GetCommentListModel {
}
