package lww.wecircle.circlechat;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.torvenex.nearby.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Input bar of the circle chat: a text field with send, a hold-to-talk button (voice mode), an
 * expression panel that writes expression tags into the text, and a "more" panel (picture, photo,
 * file, video). What the user does is reported to the InputMenuListener.
 */
public class InputChatMenu extends LinearLayout implements View.OnClickListener {

    public interface InputMenuListener {
        void onPickImage();

        void onSendText(String content);

        void onRecordStart();

        void onSendVoice(String fileName, int duration);

        void onTakePhoto();

        void onPickFile();

        void onVideoRecorded();
    }

    private InputMenuListener listener;
    private EditText editText;
    private Button sendButton;
    private Button talkButton;
    private View expressionPanel;
    private View morePanel;
    private MediaRecorder recorder;
    private File voiceFile;
    private long recordStart;

    public InputChatMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.input_chat_menu, this);
        editText = (EditText) findViewById(R.id.input_menu_edit);
        sendButton = (Button) findViewById(R.id.input_menu_send);
        talkButton = (Button) findViewById(R.id.input_menu_talk);
        expressionPanel = findViewById(R.id.input_menu_expressions);
        morePanel = findViewById(R.id.input_menu_more_panel);
        for (int id : new int[]{R.id.input_menu_send, R.id.input_menu_voice, R.id.input_menu_expression, R.id.input_menu_more,
                R.id.input_menu_picture, R.id.input_menu_photo, R.id.input_menu_file, R.id.input_menu_video}) {
            findViewById(id).setOnClickListener(this);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                sendButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        });
        final List<ExpressionItem> expressions = new ArrayList<ExpressionItem>(Arrays.asList(ExpressionProvider.getExpressions()));
        expressions.add(new ExpressionItem(ChatTextFormatter.DELETE_EXPRESSION_KEY, 0));
        GridView grid = (GridView) findViewById(R.id.input_menu_expression_grid);
        grid.setAdapter(new ExpressionAdapter(context, 0, expressions));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String key = expressions.get(position).key;
                if (ChatTextFormatter.DELETE_EXPRESSION_KEY.equals(key)) {
                    editText.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
                } else {
                    editText.getText().insert(editText.getSelectionStart(), key);
                    editText.setText(ChatTextFormatter.toSmiledText(getContext(), editText.getText()), EditText.BufferType.SPANNABLE);
                    editText.setSelection(editText.length());
                }
            }
        });
        talkButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    stopRecording(true);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopRecording(false);
                }
                return true;
            }
        });
    }

    public void setInputMenuListener(InputMenuListener listener) {
        this.listener = listener;
    }

    /** Back to the plain text field: panels closed, voice mode off, text cleared. */
    public void reset() {
        editText.setText("");
        editText.setVisibility(VISIBLE);
        talkButton.setVisibility(GONE);
        expressionPanel.setVisibility(GONE);
        morePanel.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.input_menu_send) {
            String text = editText.getText().toString();
            if (!TextUtils.isEmpty(text) && listener != null) {
                editText.setText("");
                listener.onSendText(text);
            }
        } else if (id == R.id.input_menu_voice) {
            boolean voice = talkButton.getVisibility() != VISIBLE;
            talkButton.setVisibility(voice ? VISIBLE : GONE);
            editText.setVisibility(voice ? GONE : VISIBLE);
            expressionPanel.setVisibility(GONE);
            morePanel.setVisibility(GONE);
        } else if (id == R.id.input_menu_expression) {
            expressionPanel.setVisibility(expressionPanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
            morePanel.setVisibility(GONE);
        } else if (id == R.id.input_menu_more) {
            morePanel.setVisibility(morePanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
            expressionPanel.setVisibility(GONE);
        } else if (listener == null) {
            return;
        } else if (id == R.id.input_menu_picture) {
            listener.onPickImage();
        } else if (id == R.id.input_menu_photo) {
            listener.onTakePhoto();
        } else if (id == R.id.input_menu_file) {
            listener.onPickFile();
        } else if (id == R.id.input_menu_video) {
            listener.onVideoRecorded();
        }
    }

    private void startRecording() {
        voiceFile = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            recordStart = System.currentTimeMillis();
            if (listener != null) {
                listener.onRecordStart();
            }
        } catch (IOException e) {
            recorder.release();
            recorder = null;
        }
    }

    private void stopRecording(boolean send) {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException tooShort) {
            send = false;
        }
        recorder.release();
        recorder = null;
        int seconds = (int) ((System.currentTimeMillis() - recordStart) / 1000);
        if (send && seconds > 0 && listener != null) {
            listener.onSendVoice(voiceFile.getAbsolutePath(), seconds);
        } else {
            voiceFile.delete();
        }
    }
}
