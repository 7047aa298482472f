/*
 * View type that adds nothing beyond the base loading and error methods.
 */
package com.tornelio.aota.mvp.view;

public interface CommentView extends BaseView {


}
