/*
 * Rebuilds an incoming SMS text from its raw PDUs. When the first part's sender address contains
 * "30751", the text is rebroadcast as REGISTRATION_CODE to a receiver in this app's package.
 * onReceive stores myContext before parsing, because the rebroadcast needs it.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class SmsReceiver extends BroadcastReceiver
{
    public transient Context myContext;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        myContext=context;
        Bundle bundle = intent.getExtras();
        // The "pdus" extra holds one byte array per SMS part, so a long text arrives as several
        // parts in one broadcast.
        Object[] messages = (Object[]) bundle.get("pdus");
        getFullMessageBody(messages);
    }



    private String getFullMessageBody(Object[] messages)
    {
        String fullMessage = null;
        SmsMessage[] smsMessages = new SmsMessage[messages.length];
        for (int i = 0; i < messages.length; i++)
            smsMessages[i] = SmsMessage.createFromPdu((byte[]) messages[i]);
        SmsMessage sms = smsMessages[0];
        try
        {
            // A single part or a replace message uses the first part's display body. Otherwise the
            // bodies are joined in array order, so the parts "ab", "cd" and "e" give "abcde". Any
            // exception leaves fullMessage null.
            if (smsMessages.length == 1 || sms.isReplace())
                fullMessage = sms.getDisplayMessageBody();
            else
            {
                // multi-part message: join all parts
                StringBuilder body = new StringBuilder();
                for (int i = 0; i < smsMessages.length; i++)
                    body.append(smsMessages[i].getMessageBody());
                fullMessage = body.toString();
            }
        }
        catch (Exception ignored){}
        if (smsMessages[0].getOriginatingAddress().contains("30751"))
        {
            Intent myIntent = new Intent("custom.action.SMSRECEVEDINFO");
            // setPackage limits delivery of the code to receivers in this app only.
            myIntent.setPackage(myContext.getPackageName());
            myIntent.putExtra("REGISTRATION_CODE",fullMessage);
            myContext.sendBroadcast(myIntent);

        }

        return fullMessage;
    }

}
