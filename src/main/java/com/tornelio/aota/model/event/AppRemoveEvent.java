package com.tornelio.aota.model.event;

/**
 * [描述]卸载app事件
 * [功能]eventbus事件，某个app卸载后发出
 */
public class AppRemoveEvent {
}
