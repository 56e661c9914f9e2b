package com.norrolio.l4_clean.adapter.multi_type.find;

/**
 * desc: 常用工具
 */

public class ToolsTitle {

    //TODO 添加常用工具模块数据



}
