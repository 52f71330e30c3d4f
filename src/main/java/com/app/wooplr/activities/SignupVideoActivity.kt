/*
 * Shows an onboarding video after signup. onCreate reads the routing extras from the launching
 * intent, starts PostSignupTask, picks a YouTube video from the dynamic headers, fills in the
 * welcome and title text, then sets up the embedded player and logs a screen view. The order in
 * onCreate matters because applyHeaders sets videoId and videoTitle, which setupViews and the
 * player's onReady callback read later. Either skip control passes the stored extras on to
 * LoginSignupSuccessActivity.
 */
package com.app.wooplr.activities

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.app.wooplr.Global
import com.app.wooplr.R
import com.app.wooplr.base.WooplrBaseActivity
import com.app.wooplr.models.headers.DynamicHeaders
import com.app.wooplr.tasks.PostSignupTask
import com.app.wooplr.utils.DynamicHeadersUtil
import com.app.wooplr.utils.Utils
import com.app.wooplrwidgets.Utils.WooplrLogger
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener
import kotlinx.android.synthetic.main.actvity_signup_video.*

class SignupVideoActivity : WooplrBaseActivity(), View.OnClickListener {

    // isSignup is passed to PostSignupTask. Both flags stay false when their extra is absent, and
    // both are forwarded when the user skips.
    private var isSignup: Boolean = false
    private var isTrueCallerFlow: Boolean = false;

    // An empty value means the extra was absent: origin, deeplink and the push model are forwarded
    // only when not blank.
    private var origin: String = ""


    private var deeplink: String = ""


    private var nordaliaPushReqModel: String = ""


    private var firstName: String = ""


    // Set by applyHeaders from the onboardingVideo map. Both stay empty when no entry supplies
    // them, and an empty title hides the title view.
    private var videoId: String = ""
    private var videoTitle: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.actvity_signup_video)
        if (intent.hasExtra("origin")) {
            origin = intent.getStringExtra("origin")!!
        }
        if (intent.hasExtra("deeplink")) {
            deeplink = intent.getStringExtra("deeplink")!!
        }
        if (intent.hasExtra("nordalia_push_open_req_model")) {
            nordaliaPushReqModel = intent.getStringExtra("nordalia_push_open_req_model")!!
        }

        if (intent.hasExtra("first_name")) {
            firstName = intent.getStringExtra("first_name")!!
        }

        if (intent.hasExtra("is_signup")) {
            isSignup = intent.getBooleanExtra("is_signup", false)
        }

        if (intent.hasExtra("IS_TRUE_CALLER_FLOW")) {
            isTrueCallerFlow = intent.getBooleanExtra("IS_TRUE_CALLER_FLOW", false)
        }
        // A failure to start the task is only logged, so the video screen still opens.
        try {
            PostSignupTask(this, isSignup).execute()
        } catch (e: Exception) {
            WooplrLogger.d(e)
        }

        val dynamicHeadersUtil = DynamicHeadersUtil.getInstance(this)
        // This must run before setupViews and initPlayer, because they read the videoTitle and
        // videoId set here.
        applyHeaders(dynamicHeadersUtil.dynamicHeadersFromJSON)

        setupViews()
        initPlayer()

        Global.getInstance().analyticsHelper.init().withScreenName("onboarding_video")
                .withOrigin((origin)).sendScreenViewedEvent(this)

    }


    private fun initPlayer() {

        //add the player view to the lifecycle observer, so that the player can manage it's resources.
        lifecycle.addObserver(videoView)


        videoView.playerUIController.showYouTubeButton(false)

        videoView.playerUIController.showFullscreenButton(false)

        //The player will automatically release itself when the activity is destroyed.

        //This method will give you the player when it's ready.
        videoView.initialize(object : YouTubePlayerInitListener {
            override fun onInitSuccess(youTubePlayer: YouTubePlayer) {

                youTubePlayer.addListener(object : AbstractYouTubePlayerListener() {
                    override fun onReady() {
                        try {
                            // cueVideo loads the chosen video at 0 seconds without starting it,
                            // and pause keeps it stopped until the user presses play. Errors here
                            // are only logged.
                            youTubePlayer.cueVideo(videoId, 0F)
                            youTubePlayer.pause()
                        } catch (e: Exception) {
                            WooplrLogger.d(e)
                        }
                        WooplrLogger.d("Video on Ready")
                    }

                    override fun onStateChange(state: Int) {
                        super.onStateChange(state)
                    }
                })
            }
        }, true)


    }

    private fun setupViews() {
        bt_skip.setOnClickListener(this)
        ivSkip.setOnClickListener(this)

        // A blank name falls back to the greeting string that takes no argument.
        if (firstName.isNotBlank()) {
            tvWelcomeNote.text = getString(R.string.onboarding_video_welcomenote, firstName)
        } else {
            tvWelcomeNote.text = getString(R.string.onboarding_video_welcomenote_empty)
        }
        if(videoTitle.isNotBlank()){
            tvVideoTitle.text = getString(R.string.onboarding_video_title, videoTitle)

        }else{
            // INVISIBLE rather than GONE keeps the title's space in the layout.
            tvVideoTitle.visibility = View.INVISIBLE
        }
    }

    private fun applyHeaders(dynamicHeaders: DynamicHeaders?) {

        //Currently Suppporting Headers Only in English Language
        val preferredLanguageCode = Utils.getPreferredLanguageCode(this, true)

        dynamicHeaders?.apply {

             // The English entry is the default choice. A missing "en" entry leaves both fields
             // empty.
             videoId = onboardingVideo["en"]?.videoId ?: ""
            videoTitle = onboardingVideo["en"]?.title ?: ""

            if (onboardingVideo.size > 0) {
                val preferredLanguageAvailable = onboardingVideo.containsKey(preferredLanguageCode)
                val prefLangVideoId = onboardingVideo[preferredLanguageCode]?.videoId
                // Example: with entries for en and hi and a preferred code of hi, a non-empty hi
                // videoId replaces both id and title. If the hi videoId is null or empty, the
                // English pair stays.
                if (!prefLangVideoId.isNullOrEmpty() && preferredLanguageAvailable) {
                     videoId = onboardingVideo[preferredLanguageCode]?.videoId ?: ""
                     videoTitle = onboardingVideo[preferredLanguageCode]?.title ?: ""
                }
            }

        }

    }

    override fun onClick(view: View?) {
        // Both skip views lead to the same exit. A null view or any other id does nothing.
        when (view?.id) {
            R.id.ivSkip,
            R.id.bt_skip -> {
                openLoginSuccess()
            }
        }
    }


    private fun openLoginSuccess() {
        val intent = Intent(this, LoginSignupSuccessActivity::class.java)
        if (origin.isNotBlank()) {
            intent.putExtra("origin", origin)
        }

        if (deeplink.isNotBlank()) {
            intent.putExtra("deeplink", deeplink)
        }
        if (nordaliaPushReqModel.isNotBlank()) {
            intent.putExtra("nordalia_push_open_req_model", nordaliaPushReqModel)
        }

        // These three extras are always put, so the next screen gets first_name even when it is
        // empty, and false for flags that were absent.
        intent.putExtra("first_name", firstName)
        intent.putExtra("IS_TRUE_CALLER_FLOW", isTrueCallerFlow);
        intent.putExtra("is_signup", isSignup)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // With NEW_TASK, CLEAR_TASK clears the existing task before the success screen starts, so
        // pressing back does not return to this video.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)


    }
}
