/*
 * Template for activities: onCreate sets the layout, then the status bar, then creates the
 * presenter before initView, so initView can already use mPresenter.
 */
package com.pelmelio.base

import android.app.Activity
import android.os.Bundle

abstract class BaseActivity<P> : Activity() {

    protected var mPresenter: P? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(initLayoutId())
        initStatusBar()
        mPresenter = createPresenter()
        initView()
    }

    abstract fun initLayoutId(): Int

    abstract fun initStatusBar()

    abstract fun createPresenter(): P

    abstract fun initView()
}
