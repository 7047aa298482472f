package com.tornelio.aota.model.event;

/**
 * [描述]AutoDownLoadEvent eventbus事件
 */
public class AutoDownLoadEvent {
    /**
     *     相当于一个标识类，不需要成员变量
     */
}
