/*
 * Drives a form whose behaviour depends on isComment(): posts get a group spinner and a required
 * title, while comments keep the given post's MESSAGE and require text. onCreate reads the intent
 * extras, fills the form and lists any existing attachments. Picking a file uploads it at once
 * through upload(), and each returned URL is added to the attachments list, which showAttachments
 * redraws. save() builds one JSON object from the form, the group and the attachments and posts it
 * through send(), which also carries the uploads.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FeedCommentInfo;
import com.ElneZa.MemberSuite.bean.FeedGroupInfo;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.FileTypeIcon;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Writes a forum post (group, title, text, attached files), or edits the one it is given
 * ("selected_post", with its "post_attachments"). Answers RESULT_OK once the service stored it.
 */
public class CreateFeedPostActivity extends BaseActivity {
    /**
     * Shared by the upload callback, the remove buttons and save, so uploads and removals made
     * before saving are what gets sent.
     */
    private final ArrayList<FeedCommentInfo> attachments = new ArrayList<>();
    private ArrayList<FeedGroupInfo> groups;
    /**
     * Null for a new post; it supplies POST_ID and, when editing a comment, the MESSAGE kept as
     * its title.
     */
    private FeedCommentInfo post;
    private String PAGE_ID, SOURCE;
    private Spinner spnGroup;
    private EditText editTitle, editMessage;
    private LinearLayout llAttachments;

    /**
     * A comment is edited: it has no group and no title.
     */
    protected boolean isComment() {
        // EditFeedCommentActivity overrides this to return true; onCreate and save branch on it
        // for visibility, hints, validation, POST_TYPE and the request name.
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_feed_post);
        Intent intent = getIntent();
        PAGE_ID = intent.getStringExtra("PAGE_ID");
        SOURCE = intent.getStringExtra("SOURCE");
        groups = (ArrayList<FeedGroupInfo>) intent.getSerializableExtra("group_list");
        post = (FeedCommentInfo) intent.getSerializableExtra("selected_post");
        if (intent.hasExtra("post_attachments"))
            attachments.addAll((ArrayList<FeedCommentInfo>) intent.getSerializableExtra("post_attachments"));

        spnGroup = findViewById(R.id.spn_group);
        editTitle = findViewById(R.id.edit_title);
        editMessage = findViewById(R.id.edit_message);
        llAttachments = findViewById(R.id.ll_attachments);
        if (groups != null && !groups.isEmpty()) {
            spnGroup.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, groups));
            // Selects the group whose PAGE_ID matches the intent's, ignoring case; if several
            // match, the last one wins, and if none match, the spinner keeps its first item.
            for (int i = 0; i < groups.size(); i++)
                if (groups.get(i).getPAGE_ID().equalsIgnoreCase(PAGE_ID))
                    spnGroup.setSelection(i);
        } else
            spnGroup.setVisibility(View.GONE);
        editTitle.setVisibility(isComment() ? View.GONE : View.VISIBLE);
        editTitle.setHint(getMessage(this, "APP_Post_Title"));
        editMessage.setHint(getMessage(this, isComment() ? "APP_Write_Comment" : "APP_Write_Post"));
        if (post != null) {
            // MESSAGE holds the title and CAPTION the body, the same mapping save sends back.
            editTitle.setText(post.getMESSAGE());
            editMessage.setText(post.getCAPTION());
        }
        ((TextView) findViewById(R.id.txt_title)).setText(getMessage(this, post == null ? "APP_New_Post" : "APP_Edit"));
        TextView txtCancel = findViewById(R.id.txt_cancel), txtPost = findViewById(R.id.txt_post), txtAttach = findViewById(R.id.txt_attach);
        txtCancel.setText(getMessage(this, "APP_Cancel"));
        txtCancel.setOnClickListener(v -> finish());
        txtPost.setText(getMessage(this, post == null ? "APP_Post" : "Btn_Save"));
        txtPost.setOnClickListener(v -> save());
        txtAttach.setText(getMessage(this, "APP_Attach_File"));
        // Request code 127 is matched in onActivityResult; any MIME type that can be opened may be
        // picked.
        txtAttach.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE), 127));
        showAttachments();
    }

    private void save() {
        // For a comment the title is not editable, so save needs post to be non-null; a missing
        // post would fail here.
        String title = isComment() ? post.getMESSAGE() : editTitle.getText().toString().trim();
        String text = editMessage.getText().toString().trim();
        // A post needs a title but may have an empty body; a comment needs body text.
        if (!CommonFunctions.HasValue(isComment() ? text : title)) {
            Toast.makeText(this, getMessage(this, isComment() ? "APP_Comment_Required" : "APP_Post_Title_Required"), Toast.LENGTH_SHORT).show();
            return;
        }
        // The spinner's group is used only while the spinner is visible; otherwise the intent's
        // PAGE_ID is sent.
        String pageId = spnGroup.getVisibility() == View.VISIBLE ? ((FeedGroupInfo) spnGroup.getSelectedItem()).getPAGE_ID() : PAGE_ID;
        JSONObject param = new JSONObject();
        try {
            // A new post sends an empty POST_ID, and null page and source become empty strings.
            param.put("POST_ID", post == null ? "" : post.getPOST_ID()).put("FEED_PAGE_ID", pageId == null ? "" : pageId).put("MESSAGE", title)
                    .put("CAPTION", text).put("POST_TYPE", isComment() ? "COMMENT" : "POST").put("SOURCE", SOURCE == null ? "" : SOURCE)
                    .put("ATTACHMENTS", CommonFunctions.getAttachmentsParam(attachments));
        } catch (Exception ignored) {
        }
        RunnableResponse done = new RunnableResponse() {
            @Override
            public void run() {
                // Only "success" closes the form with RESULT_OK; any other answer keeps the form
                // open with its contents and shows an alert.
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    setResult(RESULT_OK);
                    finish();
                } else
                    alert(getMessage(CreateFeedPostActivity.this, "APP_Post_Fail"));
            }
        };
        send("/InsertUpdateForum", CommonFunctions.getRequestBody(getString(isComment() ? R.string.GetFeedPostComments : R.string.GetFeedPosts),
                "", "", CommonFunctions.withAuthor(param).toString()), done);
    }

    private void send(String service, String body, RunnableResponse done) {
        // Every call is a POST to the service base URL plus the given path, with the whole body in
        // one "request body" parameter.
        WSRequest request = new WSRequest(Constants.WSUrl + service, "", done, WSResponce.METHOD_POST);
        request.AddParameters("request body", body);
        request.SetUploadJsonResponce(true);
        WSResponce responce = new WSResponce(this);
        responce.AddRequest(request);
        responce.Start();
    }

    private void alert(String message) {
        new CustomDialog().showAlert(this, null, message, getMessage(this, "APP_OK"), Dialog::dismiss);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and results without a content URI.
        if (requestCode == 127 && resultCode == RESULT_OK && data != null && data.getData() != null)
            upload(data.getData());
    }

    /**
     * Sends the picked file to the service (images no wider than WSRequest.FileWidth) and lists it.
     */
    private void upload(Uri uri) {
        final String name = CommonFunctions.getFileName(uri, this);
        String file64;
        try {
            File file = new File(CommonFunctions.getFilePath(uri, this));
            // Images are re-encoded to at most WSRequest.FileWidth wide, taking the first element
            // of the returned array; other files are sent as raw base64.
            file64 = CommonFunctions.getMimeType(name).startsWith("image/") ? CommonFunctions.GetFileBase64With_W_H(file, WSRequest.FileWidth)[0]
                    : CommonFunctions.GetFileBase64(file);
        } catch (Exception e) {
            // Any failure to resolve or read the file ends here, before anything is sent.
            alert(getMessage(this, "fileNotFound"));
            return;
        }
        RunnableResponse done = new RunnableResponse() {
            @Override
            public void run() {
                String url = CommonFunctions.GetFieldFromXML(Response, "ATTACHMENT");
                // Without an ATTACHMENT URL in the answer the upload is dropped silently and the
                // list stays unchanged.
                if (!CommonFunctions.HasValue(url))
                    return;
                FeedCommentInfo attachment = new FeedCommentInfo();
                attachment.setMESSAGE(name);
                attachment.setATTACHEMNT(url);
                // Locale.US keeps the upper-casing fixed across device languages; for example,
                // "report.pdf" gives "PDF".
                attachment.setATTACHMENT_TYPE(CommonFunctions.getFileExtension(name).toUpperCase(Locale.US));
                attachments.add(attachment);
                showAttachments();
            }
        };
        send("/UploadAttachments", CommonFunctions.getUploadAttachmentParam("Forum", "data:base64," + file64, name), done);
    }

    private void showAttachments() {
        // The list is rebuilt from scratch, so each change to attachments is followed by a call to
        // this method.
        llAttachments.removeAllViews();
        for (final FeedCommentInfo attachment : attachments) {
            View v = LayoutInflater.from(this).inflate(R.layout.attachment_create_post_item, llAttachments, false);
            ((TextView) v.findViewById(R.id.txt_attachment_title)).setText(attachment.getMESSAGE());
            ((ImageView) v.findViewById(R.id.img_attachment)).setImageResource(FileTypeIcon.getIcon(CommonFunctions.getFileExtension(attachment.getMESSAGE())));
            v.findViewById(R.id.img_remove).setOnClickListener(view -> {
                // Removing only drops the entry from the list sent by save; nothing is sent to the
                // service.
                attachments.remove(attachment);
                showAttachments();
            });
            llAttachments.addView(v);
        }
    }
}
