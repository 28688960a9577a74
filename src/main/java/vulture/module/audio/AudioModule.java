/*
 * Runs the audio side of a module container. Messages from other modules arrive through onMessage
 * and are replayed on an internal handler. That handler routes stream events to the audio
 * controller, applies audio configuration to an AudioConfig, and turns a registered broadcast into
 * a message for the business module. Configuration changes reach the call module as an AEC mode
 * and feature mask, sent only when the mask changes, plus a gain message when the DRC gain
 * changes. setContainer must run before any message is handled or any mute method is called: it
 * creates the controller and stores the container that those paths use, and it registers the
 * receiver that destroy unregisters.
 */
package vulture.module.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.log.Logger;
import android.os.Handler;
import android.os.Message;
import android.utils.BaseUtils;
import android.utils.SafeHandler;

import vulture.config.AudioConfig;
import vulture.module.base.Module;
import vulture.module.base.ModuleContainer;
import vulture.module.base.ModuleTag;

public class AudioModule implements Module {

    private static final String TAG = "AudioModule";

    private ModuleContainer moduleContainer;

    private Context context;

    /**
     * Last feature mask sent to the call module. It starts at 0, which computeAudioFeature never
     * returns, so the first notifyAudioState call always sends the AEC message.
     */
    private int audioFeatureState = 0;

    private Handler messageHandler;

    private AudioHandler audioController;

    private AudioConfig processor;

    /**
     * The receiver does not act on the broadcast itself; it posts message 3034 so that the forward
     * to the business module runs on the same handler as every other message.
     */
    private BroadcastReceiver audioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dragoon.android.broadcast.audio")) {
                messageHandler.sendEmptyMessage(3034);
            }
        }
    };

    /**
     * Builds only the handler and the config; the controller and the receiver wait for
     * setContainer.
     */
    public AudioModule(Context context) {
        messageHandler = new MessageHandler(this);
        this.context = context;
        processor = new AudioConfig(context);
    }

    /**
     * Reads six optional strings from the message bundle. Any value that BaseUtils.isNotEmpty
     * rejects leaves its setting unchanged, and numbers outside the accepted sets are dropped
     * rather than clamped. notifyAudioState runs at the end whatever was applied, so a changed AEC
     * flag is reported even when the gain did not change.
     */
    private void handleAudioConfig(Message message) {
        boolean isDrcGainUpdate = false;
        String embedAEC = message.getData().getString("embedAEC");
        String audioSource = message.getData().getString("audioSource");
        String streamType = message.getData().getString("streamType");
        String sampleRate = message.getData().getString("captureSampleRate");
        String renderSampleRate = message.getData().getString("renderSampleRate");
        String drcGain = message.getData().getString("outDRCGain");

        Logger.info(TAG, "Audio Configs: embedAEC=" + embedAEC +
                    ", audioSource=" + audioSource +
                    ", streamType=" + streamType +
                    ", captureSampleRate=" + sampleRate +
                    ", renderSampleRate=" + renderSampleRate +
                    ", outDRCGain=" + drcGain);

        // An embedAEC of "true" (case and surrounding spaces ignored) clears both the AEC flag and
        // AEC processing. Any other non-empty value sets the flag and leaves processing as it was.
        if(BaseUtils.isNotEmpty(embedAEC)) {
            if (embedAEC.trim().equalsIgnoreCase("true")) {
                processor.setEnableAec(false);
                processor.setAecProcessingEnabled(false);
            } else {
                processor.setEnableAec(true);
            }
        }

        if(BaseUtils.isNotEmpty(audioSource)) {
            int audioSourceInt = Integer.parseInt(audioSource.trim());
            // Only 0 to 7 inclusive is stored; for example "9" is parsed and then ignored.
            if(audioSourceInt >= 0 && audioSourceInt <= 7) {
                processor.setCapAudioSource(audioSourceInt);
            }
        }

        if(BaseUtils.isNotEmpty(streamType)) {
            int streamTypeInt = Integer.parseInt(streamType.trim());
            if (streamTypeInt >= 0 && streamTypeInt <= 3) {
                processor.setPlayStreamType(streamTypeInt);
            }
        }

        if(BaseUtils.isNotEmpty(sampleRate)) {
            int captureSampleRate = Integer.parseInt(sampleRate.trim());
            // Stored only when the value is one of the four listed rates and differs from the
            // current rate. With the current rate at 16000, "48000" is stored, while "16000" or
            // "22050" changes nothing.
            if((captureSampleRate == 16000 || captureSampleRate == 8000 || captureSampleRate == 44100
                    || captureSampleRate == 48000) && processor.getCapSampleRate() != captureSampleRate ) {
                processor.setCapSampleRate(captureSampleRate);
            }
        }

        if(BaseUtils.isNotEmpty(renderSampleRate)) {
            int renderSampleRateInt = Integer.parseInt(renderSampleRate.trim());
            // Only 16000, 44100 and 48000 are accepted, checked against the current render rate.
            if((renderSampleRateInt == 16000 || renderSampleRateInt == 44100
                    || renderSampleRateInt == 48000) && processor.getPlaySampleRate() != renderSampleRateInt ) {
                processor.setPlaySampleRate(renderSampleRateInt);
            }
        }

        if(BaseUtils.isNotEmpty(drcGain)) {
            float drcGainFloat = Float.parseFloat(drcGain.trim());
            // The gain must be strictly between 0 and 10 and differ from the stored value. For
            // example "2.5" over a stored 1.0 is saved and triggers the 3051 message, while "0" or
            // "10" is ignored.
            if (processor.getOutDrcGain() != drcGainFloat
                    && (drcGainFloat > 0.0f && drcGainFloat < 10.0F)) {
                isDrcGainUpdate = true;
                processor.setOutDrcGain(drcGainFloat);
            }
        }

        notifyAudioState(isDrcGainUpdate);
    }

    /**
     * Sends up to two messages to the call module. Message 3031 carries the AEC mode, the feature
     * mask and a fixed delay of 100, and is sent only when the mask differs from the cached one.
     * Message 3051 carries the stored gain and is sent when the caller reports a gain change.
     */
    private void notifyAudioState(boolean isDrcGainUpdate) {
        // computeAudioFeature is called here and again on the next line; both calls read the same
        // AEC flag, so the cached value equals the one just compared.
        if (this.audioFeatureState != computeAudioFeature()) {
            this.audioFeatureState = computeAudioFeature();
            Message msg = Message.obtain();
            msg.what = 3031;
            // 1: external AEC, 2: internal AEC
            msg.getData().putInt("audioAECMode", processor.isEnableAec() ? 1 : 2);
            msg.getData().putInt("aeFeatureMask",  this.audioFeatureState);
            msg.getData().putInt("audioAEDelay", 100);
            this.moduleContainer.forwardMessage(this.getModuleTag(),
                                                ModuleTag.CALL_MODULE, msg);

        }

        if(isDrcGainUpdate) {
            Message msg = Message.obtain();
            msg.what = 3051;
            msg.getData().putDouble("outDRCGain",  processor.getOutDrcGain());
            this.moduleContainer.forwardMessage(this.getModuleTag(),
                    ModuleTag.CALL_MODULE, msg);
        }
    }

    private void registerAudioReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dragoon.android.broadcast.audio");
        context.registerReceiver(audioReceiver, filter);
    }

    /**
     * Returns one of two fixed masks chosen only by the AEC flag, so the mask changes only when
     * that flag flips.
     */
    private int computeAudioFeature() {
        // feature mask without external AEC
        int audioFeature = 466;

        if (this.processor.isEnableAec()) {
            // feature mask with external AEC
            audioFeature = 478;
        }

        Logger.info(TAG, "AudioModule.getAudioFeature audioFeature = " + audioFeature);
        return audioFeature;
    }

    /**
     * The controller offers a toggle rather than a setter, so it is toggled only when the
     * requested state differs from the current one. Repeating a call with the same value has no
     * further effect.
     */
    public void setSpeakerMute(boolean mute) {
        if (mute != this.audioController.isSpeakerMuted()) {
            Logger.info(TAG, "AudioModule, setSpeakerMute:" + mute);
            this.audioController.toggleSpeakerMute();
        }
    }

    public boolean switchMicMute() {
        Logger.info(TAG, "AudioModule switchMicMute");
        return this.audioController.switchMicMute();
    }

    public void switchSpeakerOnMode(boolean flag) {
        Logger.info(TAG, "switchSpeakerOnMode flag: " + flag);
        this.audioController.switchSpeakerOnMode(flag);
    }

    public boolean switchSpeakerMute() {
        return this.audioController.toggleSpeakerMute();
    }

    public void resumeAudioState() {
        this.audioController.resumeAudioState();
    }

    /**
     * Same compare-then-toggle pattern as setSpeakerMute, using switchMicMute as the toggle.
     */
    public void setMicMute(boolean mute) {
        Logger.info(TAG, "AudioModule setMicMute mute: " + mute +
                ", muteInput: " + this.audioController.isMicMuted());
        if (mute != this.audioController.isMicMuted()) {
            this.audioController.switchMicMute();
        }
    }

    public boolean checkMicEnable() {
        return this.audioController.isAudioCaptureReady();
    }

    /**
     * Only unregisters the receiver that setContainer registered; the audio controller is left as
     * it is.
     */
    @Override
    public void destroy() {
        this.context.unregisterReceiver(this.audioReceiver);
    }

    public boolean isMicMuted() {
        return this.audioController.isMicMuted();
    }

    public boolean isHeadsetConnected() {
        return this.audioController.isExternalHeadsetConnected();
    }

    protected void notifyStarted() {
        Message msg = Message.obtain();
        msg.what = 3022;
        this.moduleContainer.forwardMessage(getModuleTag(), ModuleTag.ACTIVITY_PROXY_MODULE, msg);
    }

    @Override
    public ModuleTag getModuleTag() {
        return ModuleTag.AUDIO_MODULE;
    }

    /**
     * Closes the controller before telling the activity proxy module that audio has stopped.
     */
    protected void notifyStopped() {
        this.audioController.close();
        Message msg = Message.obtain();
        msg.what = 3023;
        this.moduleContainer.forwardMessage(getModuleTag(), ModuleTag.ACTIVITY_PROXY_MODULE, msg);
    }

    @Override
    public void onMessage(ModuleTag moduleTag, Message message) {
        this.messageHandler.sendMessage(message);
    }

    @Override
    public void setContainer(ModuleContainer moduleContainer) {
        this.moduleContainer = moduleContainer;
        // The controller is created here rather than in the constructor because it needs the
        // container. The order matters, since notifyAudioState below forwards through
        // moduleContainer.
        this.audioController = new AudioHandler(this.context, this.moduleContainer);
        registerAudioReceiver();
        // Passing true forces the gain message, and the cached mask of 0 forces the AEC message,
        // so the call module receives the full initial configuration when the module is attached.
        this.notifyAudioState(true);
    }

    /**
     * Receives the module as a parameter of handleMessage and dispatches on message.what; any code
     * not listed is logged and dropped.
     */
    private static final class MessageHandler extends SafeHandler<AudioModule> {

        private MessageHandler(AudioModule audioModule) {
            super(audioModule);
        }

        @Override
        public void handleMessage(AudioModule audioModule, Message message) {
            Logger.info(TAG, "AudioModule.handleMessage:" + message.what);
            switch (message.what) {
                case 3012:
                    audioModule.audioController.handleAudioStreamRemoved(message.getData()
                            .getString("sourceId"), message.getData().getInt("datasourceKey"));
                    break;
                // After the controller handles the new stream, the same message object is
                // forwarded unchanged to the activity proxy module.
                case 3011:
                    audioModule.audioController.handleAudioStreamReceived(message.getData()
                            .getString("sourceId"), message.getData().getInt("datasourceKey"));
                    audioModule.moduleContainer.forwardMessage(ModuleTag.AUDIO_MODULE,
                            ModuleTag.ACTIVITY_PROXY_MODULE, message);
                    break;
                // The start notification goes out before the controller handles the stream
                // request. For 3010 the order is reversed: the release is handled first, then the
                // stop notification, which also closes the controller.
                case 3009:
                    audioModule.notifyStarted();
                    audioModule.audioController.handleAudioStreamRequested(message.getData()
                            .getString("sourceId"));
                    break;
                case 3010:
                    audioModule.audioController.handleAudioStreamReleased(message.getData()
                            .getString("sourceId"));
                    audioModule.notifyStopped();
                    break;
                case 4030:
                    audioModule.handleAudioConfig(message);
                    break;
                case 3034:
                    // audio broadcast received, forward it to the business module
                    Message msgToBusiness = Message.obtain();
                    msgToBusiness.what = 3034;
                    audioModule.moduleContainer.forwardMessage(audioModule.getModuleTag(), ModuleTag.BUSINESS_MODULE, msgToBusiness);
                    break;
            }

        }
    }
}
