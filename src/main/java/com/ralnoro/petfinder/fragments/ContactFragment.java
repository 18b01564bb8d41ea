/*
 * Shows a subject line built from the "title" argument and an editable message body, and on the
 * send button hands an email draft to a mail app the user picks. onCreate reads "title" and
 * "toAddress" from the arguments, onCreateView binds the subject and wires the button, and onClick
 * routes to sendEmail, which checks the body before building a mailto intent.
 */
package com.ralnoro.petfinder.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnoro.petfinder.R;
import com.ralnoro.petfinder.utils.Utility;

public class ContactFragment extends Fragment implements View.OnClickListener {

    //UI Fields
    private View rootView=null;
    private Button sendBtn=null;
    private TextView subjectTv=null;
    private EditText bodyEt=null;

    //Params
    private String titleString=null;
    private String toAddress=null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the caller must call setArguments before
        // the fragment is added; a missing key only leaves that field null.
        Bundle bundle=getArguments();
        titleString=bundle.getString("title");
        toAddress=bundle.getString("toAddress");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_contact, container, false);


        //Ui Initialisation
        subjectTv=(TextView)rootView.findViewById(R.id.subject);
        bodyEt=(EditText)rootView.findViewById(R.id.body_et);
        sendBtn=(Button)rootView.findViewById(R.id.send_btn);
        // The fragment is its own listener; onClick tells buttons apart by view id.
        sendBtn.setOnClickListener(this);

        //Binding Data
        subjectTv.setText(getResources().getString(R.string.subject_label)+" : "+titleString);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        // send_btn is the only view registered with this listener, so any other id falls through
        // and nothing happens.
        switch (view.getId()){
            case R.id.send_btn:
                sendEmail();
                break;
        }
    }

    /***
     * this method is meant to handle when
     * user wants to send an email message to
     * the owner of a pet.
     * validation logic added.
     */
    private void sendEmail(){
       //body validation
        if(bodyEt.getText().toString().length()==0){
            // The length check runs on the untrimmed text, so a body of only spaces passes it;
            // trimming is applied only when the intent is built.
            Utility.showOkDialog(getActivity(),getResources().getString(R.string.empty_email_body),null);
        }else {
            // ACTION_SENDTO with a "mailto" Uri limits the chooser to apps that handle the mailto
            // scheme, with toAddress as the recipient.
            Intent emailIntent=new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto",toAddress,null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,titleString);
            emailIntent.putExtra(Intent.EXTRA_TEXT,bodyEt.getText().toString().trim());
            // createChooser shows the app picker on every send instead of using a saved default.
            startActivity(Intent.createChooser(emailIntent,"Send email..."));
        }
    }
}
