package com.yq.mmya.activity;

/**
 * 二级界面的基类
 */
public abstract class SwipeBackActivity extends BaseActivity {
}
