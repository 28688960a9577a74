/*
 * Lists the user's group-chat conversations in one of two modes. By default it shows every group
 * with messages and can be searched by group name. When started with the "is_allChatroom" extra,
 * it shows only groups whose name or description contains the fixed marker text "一起聊". onCreate
 * loads and sorts the list into displayedConversations, the same list object the
 * ConversationGroupList displays. Later updates (ChatMessageManager callbacks, search edits,
 * onResume) replace the conversations field and call onRefresh2, which queues one MSG_REFRESH. On
 * the main thread the handler filters or counts, copies conversations into displayedConversations
 * and redraws. The callbacks registered in onCreate are removed in onDestroy.
 */
package lww.wecircle.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMConversation.EMConversationType;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.torvenex.nearby.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lww.wecircle.App.App;
import lww.wecircle.circlechat.ConversationGroupList;
import lww.wecircle.datamodel.UserInfo;
import lww.wecircle.utils.ChatMessageManager;
import lww.wecircle.utils.CommonUtils2;

/**
 * Acts as the conversation-list listener and message listener for ChatMessageManager, and as the
 * click listener for the title's back icon.
 */
public class ChatCenterGroupActivity extends BaseActivity implements View.OnClickListener, ChatCenterActivity.ConversationListListener, ChatMessageManager.ChatMessageListener {

    @BindView(R.id.ll_chatroom_1)
    LinearLayout llChatroom1;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.input_search_edittext)
    EditText inputSearchEdittext;
    @BindView(R.id.delete_input)
    TextView deleteInput;
    @BindView(R.id.ll_searchedt)
    LinearLayout llSearchedt;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.ll_edt_2)
    LinearLayout llEdt2;
    @BindView(R.id.rl_chatroom)
    RelativeLayout rlChatroom;
    @BindView(R.id.ll_chatroom)
    LinearLayout llChatroom;
    @BindView(R.id.tv_nodata)
    TextView tvNodata;

    /**
     * Handed to groupListView in onCreate, so it is only cleared and refilled, never reassigned; a
     * new list object would not reach the view.
     */
    protected List<EMConversation> displayedConversations = new ArrayList<>();
    private ConversationGroupList groupListView;
    private ChatMessageManager eventDispatcher;
    /**
     * False until the first onResume, so that resume skips a reload that onCreate has already
     * done.
     */
    private boolean hasResumed;
    private EMGroupManager groupManager;
    /**
     * Source list for the next refresh. It stays null until a callback, a search edit or a later
     * resume sets it; a refresh with null only redraws the current rows.
     */
    private List<EMConversation> conversations;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Read once from the intent in onCreate; true selects chatroom mode (marker groups only, no
     * search row).
     */
    private boolean isAllChatroom;

    @Override
    protected void releaseResources() {
        unregisterActivity(this);
    }

    @Override
    public void onConversationsLoaded(List<EMConversation> conversations) {
        // In chatroom mode the incoming list is narrowed to marker groups here; in group mode any
        // search filter is applied later, in the handler.
        if (isAllChatroom) {
            this.conversations = filterByChatroomType(conversations);
        } else {
            this.conversations = conversations;
        }
        onRefresh2();
    }

    @Override
    public void onMessageReceived(EMMessage message) {
        // Only group-chat messages trigger a refresh, and the refresh re-shows the current
        // conversations field rather than reloading it.
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            onRefresh2();
        }
    }

    /**
     * Locks the given list while iterating it. Groups are looked up in the local group manager, so
     * in chatroom mode a conversation whose group is not known locally is dropped; in group mode
     * every conversation is copied.
     */
    protected List<EMConversation> filterByChatroomType(List<EMConversation> conversationList) {
        List<EMConversation> filteredConversations = new ArrayList<EMConversation>();
        synchronized (conversationList) {
            for (EMConversation conversation : conversationList) {
                EMGroup group = groupManager.getGroup(conversation.conversationId());
                if (isAllChatroom) {
                    // Because && binds tighter than ||, each null check guards only its own
                    // contains call: a null name with a matching description still passes.
                    if (group != null && (group.getGroupName() != null && group.getGroupName().contains("一起聊") || group.getDescription() != null && group.getDescription().contains("一起聊"))) {
                        filteredConversations.add(conversation);
                    }
                } else {
                    filteredConversations.add(conversation);
                }
            }
        }
        return filteredConversations;
    }

    public void onRefresh2() {
        // Coalesces requests: if three messages arrive before the handler runs, only one
        // MSG_REFRESH is queued and the list redraws once.
        if (!messageHandler.hasMessages(MSG_REFRESH)) {
            messageHandler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    private static final int MSG_REFRESH = 2;

    /**
     * Created without a Looper while the activity is built on the main thread, so handleMessage
     * runs on the UI thread, where the views may be touched.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message message) {
            switch (message.what) {
                case MSG_REFRESH:
                    if (conversations != null) {
                        if (!isAllChatroom) {
                            String filterKey = inputSearchEdittext.getText().toString().trim();
                            if (filterKey.length() > 0) {
                                // The filtered result replaces the conversations field itself;
                                // refreshConversations reloads the full list before each
                                // search-driven refresh.
                                conversations = filterConversationsByName(conversations, filterKey);
                            }
                        } else {
                            // The title carries the current count; for example, 4 marker
                            // conversations give the chatroom string followed by "(4)".
                            setTitleTextNoColor(getString(R.string.chatroom) + "(" + conversations.size() + ")", 9);
                        }
                        displayedConversations.clear();
                        displayedConversations.addAll(conversations);
                    }

                    // Runs even when conversations is null, so the view always redraws from
                    // displayedConversations.
                    groupListView.refresh();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Keeps conversations whose locally known group name contains filterKey, matched
     * case-sensitively by String.contains; groups with no local record or a null name are
     * excluded.
     */
    private List<EMConversation> filterConversationsByName(List<EMConversation> conversations, String filterKey) {
        List<EMConversation> filteredConversations = new ArrayList<EMConversation>();
        synchronized (conversations) {
            for (EMConversation conversation : conversations) {
                EMGroup group = groupManager.getGroup(conversation.conversationId());
                if (group != null && group.getGroupName() != null && group.getGroupName().contains(filterKey)) {
                    filteredConversations.add(conversation);
                }
            }
        }
        return filteredConversations;
    }

    /**
     * Takes the SDK's group conversations and drops those with no messages or no local group
     * record. In chatroom mode it also drops non-marker groups. It pairs each remaining
     * conversation with its last message time, sorts newest first and returns only the
     * conversations.
     */
    protected List<EMConversation> loadGroupConversations() {
        EMConversationType conversationType = EMConversationType.GroupChat;
        List<EMConversation> groupConversations = EMClient.getInstance().chatManager().getConversationsByType(conversationType);

        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        synchronized (groupConversations) {
            for (EMConversation conversation : groupConversations) {
                // Conversations with no messages are skipped, so each pair built below reads the
                // last message of a conversation that has at least one.
                if (conversation.getAllMessages().size() != 0) {
                    EMGroup group = groupManager.getGroup(conversation.conversationId());
                    if (group != null) {
                        if (isAllChatroom) {
                            if (group.getGroupName() != null && group.getGroupName().contains("一起聊") ||
                                    group.getDescription() != null && group.getDescription().contains("一起聊")) {
                                sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                            }
                        } else {
                            sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                        }

                    }
                }
            }
        }
        // If sorting throws, the exception is printed and the list is returned in its unsorted
        // order.
        try {
            sortByLastMessageTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    /**
     * Sorts in descending time order: a positive result when con2 is newer puts it first. Times
     * 100, 300, 200 become 300, 200, 100. Equal times compare as 0, and Collections.sort is
     * stable, so such entries keep their order.
     */
    private void sortByLastMessageTime(List<Pair<Long, EMConversation>> sortList) {
        Collections.sort(sortList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // The clear button appears only for non-blank text; input of just spaces hides it.
            if (arg0.toString().trim().length() > 0) {
                deleteInput.setVisibility(View.VISIBLE);
            } else {
                deleteInput.setVisibility(View.GONE);
            }
            // Every edit reloads the full list, so the name filter in the handler always starts
            // from fresh data.
            refreshConversations();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titleleft:
                // Hides the keyboard before finishing, so it does not stay open over the previous
                // screen.
                CommonUtils2.hideSoftInputView(this, inputSearchEdittext);
                finish();
                break;
            default:
                break;
        }
    }

    private void refreshConversations() {
        // Reloads from the SDK and then queues a refresh; the handler applies the current search
        // text.
        conversations = loadGroupConversations();
        onRefresh2();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatcenter_group);
        ButterKnife.bind(this);

        // Defaults to false, so an intent without the extra opens group mode.
        isAllChatroom = getIntent().getBooleanExtra("is_allChatroom", false);

        preferences = ((App) getApplication()).getDefaultPreferences();
        // Kept for onPause, which writes the unread flag each time the screen pauses.
        preferencesEditor = preferences.edit();

        setTitleLeftIcon(R.drawable.title_back, true, this);
        groupManager = EMClient.getInstance().groupManager();
        groupListView = (ConversationGroupList) findViewById(R.id.contact_list);
        LinearLayout emptyView = (LinearLayout) findViewById(R.id.chatcenter_emptyview);

        //get all groups chat
        displayedConversations.addAll(loadGroupConversations());
        if (isAllChatroom) {
            // Chatroom mode hides the row holding the chatroom entry and the search field.
            rlChatroom.setVisibility(View.GONE);
            setTitleTextNoColor(getString(R.string.chatroom) + "(" + displayedConversations.size() + ")", 9);
            tvNodata.setText(getString(R.string.chatroom_nodata));
        } else {
            tvNodata.setText(getString(R.string.groupchat_nodata));
            rlChatroom.setVisibility(View.VISIBLE);
            llChatroom1.setVisibility(View.VISIBLE);
            llEdt2.setVisibility(View.GONE);

            llChatroom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens another instance of this activity in chatroom mode on top of this one.
                    Intent intent = new Intent(ChatCenterGroupActivity.this, ChatCenterGroupActivity.class);
                    intent.putExtra("is_allChatroom", true);
                    startActivity(intent);
                }
            });

            tvSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swaps the title row for the search row and moves focus to it.
                    llChatroom1.setVisibility(View.GONE);
                    llEdt2.setVisibility(View.VISIBLE);
                    llEdt2.setFocusable(true);
                    llEdt2.setFocusableInTouchMode(true);
                    llEdt2.requestFocus();
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires searchWatcher, which reloads the full unfiltered
                    // list.
                    inputSearchEdittext.setText("");
                    llChatroom1.setVisibility(View.VISIBLE);
                    llEdt2.setVisibility(View.GONE);
                }
            });

            inputSearchEdittext.addTextChangedListener(searchWatcher);
            inputSearchEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // The search key or Enter only hides the keyboard; filtering already happens
                    // on each edit.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        CommonUtils2.hideSoftInputView(ChatCenterGroupActivity.this, inputSearchEdittext);
                        handled = true;
                    }
                    return handled;
                }
            });
            deleteInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputSearchEdittext.setText("");
                }
            });
            setTitleTextNoColor(getString(R.string.chats), 9);
            // fetch chatroom group details from the server in the background

            refreshChatGroupsFromServer();
        }

        groupListView.setConversations(displayedConversations);
        // The empty view is shown by the list when displayedConversations is empty; its text was
        // set above for the current mode.
        groupListView.setEmptyView(emptyView);

        eventDispatcher = ChatMessageManager.getInstance();
        // Registered after the list is bound, so early callbacks refresh a ready view; both are
        // undone in onDestroy.
        eventDispatcher.setConversationsCallback(this);
        eventDispatcher.addMessageListener(this);

        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                // Passes the group id, the group name when the group is known locally, and circle
                // name and id from the last message. If reading circle_name throws, circle_id is
                // not read, and neither circle extra is added because both puts come after the
                // reads.
                EMConversation conversation = groupListView.getConversation(position);
                Intent intent = new Intent(ChatCenterGroupActivity.this, CircleChatingActivity.class);
                intent.putExtra("group_id", conversation.conversationId());
                EMGroup group = groupManager.getGroup(conversation.conversationId());
                EMMessage lastMsg = conversation.getLastMessage();
                if (group != null) {
                    intent.putExtra("group_name", group.getGroupName());
                }
                try {
                    String circleName = lastMsg.getStringAttribute("circle_name");
                    String circleId = lastMsg.getStringAttribute("circle_id");

                    intent.putExtra("circle_name", circleName);
                    intent.putExtra("circle_id", circleId);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                startActivity(intent);

            }
        });
    }

    /**
     * For each marker group in displayedConversations, starts a thread that fetches the group's
     * details from the server. After a successful fetch it posts to the UI thread, and only the
     * task for the last index queues a refresh. Failed fetches queue nothing.
     */
    private void refreshChatGroupsFromServer() {
        for (int i = 0; i < displayedConversations.size(); i++) {
            EMConversation conversation = displayedConversations.get(i);
            EMGroup group = groupManager.getGroup(conversation.conversationId());
            if (group != null && (group.getGroupName() != null && group.getGroupName().contains("一起聊") || group.getDescription() != null && group.getDescription().contains("一起聊"))) {
                final int position = i;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EMClient.getInstance().groupManager().getGroupFromServer(conversation.conversationId());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // With 5 displayed rows, only the task for index 4 refreshes;
                                    // if that row is not a marker group, no task for this batch
                                    // triggers the refresh.
                                    if (position == displayedConversations.size() - 1) {
                                        onRefresh2();
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The cast fixes the parameter type for the null argument so the ConversationListListener
        // form of setConversationsCallback is called.
        eventDispatcher.setConversationsCallback((ChatCenterActivity.ConversationListListener) null);
        eventDispatcher.removeMessageListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        // The key is suffixed with the current user's id, so each user has a separate unread flag;
        // commit writes it synchronously before the pause completes.
        preferencesEditor.putBoolean("is_groupchat_unread" + UserInfo.getInstance().user_id, false);
        preferencesEditor.commit();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only on later resumes, picking up changes made while another screen was in
        // front.
        if (hasResumed) {
            conversations = loadGroupConversations();
            onRefresh2();
        }
        hasResumed = true;
    }
}
