/*
 * Runs the startup chain: initView asks the presenter for the API address, onApi decodes and
 * stores it, and control then delivers a ControlBean. That bean's encrypted license must parse, be
 * unexpired and match the saved base URL before stored settings choose the welcome, login or main
 * screen. Each callback either moves on by calling the next presenter method or stops the shimmer
 * and shows a TipsDialog, whose retry button re-enters the failed step. The order api, control,
 * checkLogin matters because the license domain is compared with the URL saved in the first step.
 * On network errors, onApiError and onControlError fall back to values ConfigHelper stored
 * earlier.
 */
package com.pelmelio.ui

import android.content.Intent
import android.view.Gravity
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.core.os.bundleOf
import coil.Coil
import coil.request.ImageRequest
import com.github.kr328.clash.common.compat.fromHtmlCompat
import com.github.kr328.clash.common.log.Log
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.pelmelio.linki.R
import com.pelmelio.app.dateFormat
import com.pelmelio.app.getAsColor
import com.pelmelio.app.removeLinksUnderline
import com.pelmelio.base.BaseActivity
import com.pelmelio.helper.ConfigHelper
import com.pelmelio.helper.UserHelper
import com.pelmelio.mvp.contract.BootContract
import com.pelmelio.mvp.model.AuthModel
import com.pelmelio.mvp.presenter.BootPresenter
import com.pelmelio.mvp.response.ControlBean
import com.pelmelio.net.ApiException
import com.pelmelio.ui.login.LoginActivity
import com.pelmelio.utils.DateUtils
import com.pelmelio.utils.Des3Utils
import com.pelmelio.utils.base64DecodeToString
import com.pelmelio.utils.GsonUtils
import com.pelmelio.view.MyTextView
import com.pelmelio.view.TipsDialog
import kotlinx.android.synthetic.main.activity_boot.*

/**
 * 启动页：获取接口地址、校验授权后跳转
 */
class BootActivity : BaseActivity<BootPresenter>(), BootContract.View {

    // Hides the navigation bar and makes the status bar transparent, so the boot layout fills the
    // screen.
    override fun initStatusBar() {
        ImmersionBar.with(this, false)
            .transparentStatusBar()
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .init()
    }

    // Starts the icon load and the shimmer, then begins the chain with the address request; the
    // shimmer keeps running until a callback or onDestroy stops it.
    override fun initView() {
        //加载图像
        Coil.imageLoader(iv.context)
            .enqueue(ImageRequest.Builder(iv.context).data(R.mipmap.ic_launcher_round).target(iv).apply {
                crossfade(true)
                crossfade(1000)
            }.build())

        shimmer.startShimmer()

        //获取接口
        mPresenter?.api()
    }

    override fun onApi(url: String?) {
        // Null-safe calls let a null url become a null u instead of throwing.
        val u = url?.base64DecodeToString()?.trim()
        // Fails at once only when both the fresh and the stored address are empty; if a stored
        // address exists, an empty u still goes to saveBaseUrl, whose result decides.
        if (u.isNullOrEmpty() && ConfigHelper.getInstance().baseUrl.isEmpty()) {
            shimmer.stopShimmer()
            TipsDialog(this).show {
                content("接口地址获取失败，请重试")
                negative("退出") { finish() }
                positive("重试") { mPresenter?.api() }
            }
            return
        }
        // A false result from saveBaseUrl stops the chain with the retry dialog, so control is
        // never requested after a rejected address.
        if (!ConfigHelper.getInstance().saveBaseUrl(u)) {
            shimmer.stopShimmer()
            TipsDialog(this).show {
                content("接口地址获取失败，请重试")
                negative("退出") { finish() }
                positive("重试") { mPresenter?.api() }
            }
            return
        }
        mPresenter?.control()
    }

    // A failed address request is tolerated when an earlier run already saved a base URL, and the
    // chain continues with that stored value.
    override fun onApiError(e: ApiException.RespException) {
        if (ConfigHelper.getInstance().baseUrl.isEmpty()) {
            shimmer.stopShimmer()
            TipsDialog(this).show {
                content("接口地址获取失败，请重试")
                negative("退出") { finish() }
                positive("重试") { mPresenter?.api() }
            }
            return
        }
        mPresenter?.control()
    }

    // Empty extras bundles are attached; finishing keeps the back button from returning to this
    // screen.
    override fun onCheckLogin(isLogin: Boolean) {
        shimmer.stopShimmer()
        if (isLogin)
            startActivity(bundleOf().let { Intent(this, MainActivity::class.java).putExtras(it) })
        else
            startActivity(bundleOf().let { Intent(this, LoginActivity::class.java).putExtras(it) })
        finish()
    }

    // If the login check fails but both the stored auth and token are non-empty, the main screen
    // still opens. Otherwise the error message is shown, and retry repeats only checkLogin, not
    // the address or control steps.
    override fun onCheckLoginError(e: ApiException.RespException) {
        shimmer.stopShimmer()
        val auth = UserHelper.getInstance().auth
        val token = UserHelper.getInstance().token
        if (auth.isNotEmpty() && token.isNotEmpty()) {
            startActivity(bundleOf().let { Intent(this, MainActivity::class.java).putExtras(it) })
            finish()
            return
        }
        TipsDialog(this).show {
            content(e.message ?: "")
            negative("退出") { finish() }
            positive("重试") { mPresenter?.checkLogin() }
        }
    }

    override fun onControl(bean: ControlBean?) {
        //验证License
        val json = Des3Utils.decrypt(bean?.license)
        // An empty decrypt result ends with a dialog whose only button closes the app.
        if (json.isEmpty()) {
            shimmer.stopShimmer()
            TipsDialog(this).show {
                content("当前客户端未授权，请联系客服")
                hideNegative()
                positive("好的") { finish() }
            }
            return
        }
        // Malformed JSON is caught and becomes null, so it takes the same unauthorized path as an
        // empty license.
        val auth = try {
            GsonUtils.getInstance().gson.fromJson(json, AuthModel::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (auth == null) {
            shimmer.stopShimmer()
            TipsDialog(this).show {
                content("当前客户端未授权，请联系客服")
                hideNegative()
                positive("好的") { finish() }
            }
            return
        }
        Log.e("授权域名=${auth.domain},到期=${(auth.expired ?: 0L).dateFormat()}")
        // A missing expiry counts as 0, which is always before the current time and so always
        // gives the expired dialog; for example, expired = 1000 is less than any current
        // timestamp.
        if ((auth.expired ?: 0L) < DateUtils.currentTimeMillis()) {
            shimmer.stopShimmer()
            TipsDialog(this).show {
                content("客户端授权已过期，请联系客服")
                hideNegative()
                positive("好的") { finish() }
            }
            return
        }
        // Plain string equality, so any difference in the domain text, even a trailing slash,
        // fails the check.
        if (auth.domain != ConfigHelper.getInstance().baseUrl) {
            shimmer.stopShimmer()
            TipsDialog(this).show {
                content("客户端授权无效，请联系客服")
                hideNegative()
                positive("好的") { finish() }
            }
            return
        }

        // Control data is saved only after the license checks pass; a failed save offers a retry
        // of the control request alone.
        if (!ConfigHelper.getInstance().saveControlData(bean)) {
            shimmer.stopShimmer()
            TipsDialog(this).show {
                content("云端配置处理失败，请重试")
                negative("退出") { finish() }
                positive("重试") { mPresenter?.control() }
            }
            return
        }

        // On first start the agreement appears only if show is not explicitly false and the
        // content is non-empty, so a null show counts as shown; without it, the welcome screen
        // opens directly.
        if (ConfigHelper.getInstance().firstStart) {
            shimmer.stopShimmer()
            bean?.agreements?.let {
                val content = it.content
                if (it.show != false && !content.isNullOrEmpty()) {
                    TipsDialog(this).show {
                        title(it.title ?: "")
                        // Reuses the dialog's content view: it renders the HTML, makes links
                        // clickable and colored, aligns the text to the start and removes link
                        // underlines.
                        val view: TextView = findViewById<MyTextView>(com.pelmelio.R.id.tv_content)
                        view.text = fromHtmlCompat(it.content ?: "")
                        view.movementMethod = LinkMovementMethod.getInstance()
                        view.setLinkTextColor(getAsColor(R.color.blue_677))
                        view.gravity = Gravity.START
                        view.removeLinksUnderline()
                        negative("不同意") { finish() }
                        positive("同意") {
                            startActivity(bundleOf().let { b -> Intent(this@BootActivity, WelcomeActivity::class.java).putExtras(b) })
                            finish()
                        }
                    }
                    // Returns from onControl itself, not just from let, so the direct welcome
                    // launch below is skipped while the dialog waits for a choice.
                    return
                }
            }
            startActivity(bundleOf().let { Intent(this, WelcomeActivity::class.java).putExtras(it) })
            finish()
            return
        }

        // No stored auth means there is no session to check, so the login screen opens without
        // calling checkLogin.
        val u = UserHelper.getInstance().auth
        if (u.isEmpty()) {
            shimmer.stopShimmer()
            startActivity(bundleOf().let { Intent(this, LoginActivity::class.java).putExtras(it) })
            finish()
            return
        }
        mPresenter?.checkLogin()
    }

    // Repeats onControl's license checks using control data saved by an earlier run, so a failed
    // control request can still continue. With no saved base URL it restarts from the address
    // step.
    override fun onControlError(e: ApiException.RespException) {
        val baseUrl = ConfigHelper.getInstance().baseUrl
        if (baseUrl.isEmpty()) {
            shimmer.stopShimmer()
            TipsDialog(this).show {
                findViewById<MyTextView>(com.pelmelio.R.id.tv_content).text = "接口地址获取失败，请重试"
                negative("退出") { finish() }
                positive("重试") { mPresenter?.api() }
            }
            return
        }
        //验证License
        val json = Des3Utils.decrypt(ConfigHelper.getInstance().controlData?.license)
        if (json.isEmpty()) {
            shimmer.stopShimmer()
            TipsDialog(this).show {
                content("接口数据获取失败，请重试")
                hideNegative()
                positive("好的") { finish() }
            }
            return
        }
        val auth = try {
            GsonUtils.getInstance().gson.fromJson(json, AuthModel::class.java)
        } catch (e1: Exception) {
            e1.printStackTrace()
            null
        }
        if (auth == null) {
            shimmer.stopShimmer()
            TipsDialog(this).show {
                content("当前客户端未授权，请联系客服")
                hideNegative()
                positive("好的") { finish() }
            }
            return
        }
        Log.e("授权域名=${auth.domain},到期=${(auth.expired ?: 0L).dateFormat()}")
        if ((auth.expired ?: 0L) < DateUtils.currentTimeMillis()) {
            shimmer.stopShimmer()
            TipsDialog(this).show {
                content("客户端授权已过期，请联系客服")
                hideNegative()
                positive("好的") { finish() }
            }
            return
        }

        if (auth.domain != ConfigHelper.getInstance().baseUrl) {
            shimmer.stopShimmer()
            TipsDialog(this).show {
                content("客户端授权无效，请联系客服")
                hideNegative()
                positive("好的") { finish() }
            }
            return
        }

        // Unlike onControl, this path skips the first-start agreement and welcome branch and goes
        // straight to the session check.
        val u = UserHelper.getInstance().auth
        if (u.isEmpty()) {
            shimmer.stopShimmer()
            startActivity(bundleOf().let { Intent(this, LoginActivity::class.java).putExtras(it) })
            finish()
            return
        }
        mPresenter?.checkLogin()
    }

    // Stops the shimmer also on exits where no callback stopped it, such as closing while a
    // request is pending.
    override fun onDestroy() {
        super.onDestroy()
        shimmer.stopShimmer()
    }

    override fun createPresenter(): BootPresenter = BootPresenter(this)

    // Sets the theme as a side effect each time the layout id is requested.
    override fun initLayoutId(): Int {
        setTheme(R.style.Theme_Pelmelio)//主题设置
        return R.layout.activity_boot
    }
}
