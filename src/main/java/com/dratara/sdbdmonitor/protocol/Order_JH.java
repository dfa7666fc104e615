/*
 * Sends SMS commands to a single remote device, using the SIM number from the PointModel passed to
 * the constructor as the destination of every message. Each supported operation passes either a
 * fixed command string or one built from dialog input to the default SmsManager, along with two
 * PendingIntents created in the constructor. Operations the device lacks send nothing and only
 * show a "not supported" toast. Two receivers registered on the activity at construction turn the
 * send result and the later delivery report into toasts, so feedback arrives after each opt_
 * method has returned.
 */
package com.dratara.sdbdmonitor.protocol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dratara.sdbdmonitor.R;
import com.dratara.sdbdmonitor.models.PointModel;

/**
 * Suppresses the lint warning raised because both dialog layouts are inflated with a null parent,
 * which an AlertDialog content view has to start with.
 */
@SuppressLint("InflateParams")
public class Order_JH implements OrderInterface {
    private Activity activity = null;
    /**
     * Obtained once per instance; every send in this class goes through this SmsManager.
     */
    SmsManager sms = SmsManager.getDefault();
    /**
     * Fired by the platform once the radio has tried to send; the ACTION_SMS_SEND receiver in
     * registerMsg reads its result code.
     */
    PendingIntent sendPI;
    /**
     * Fired when the network returns a status report for the message; handled by the
     * ACTION_SMS_DELIVERY receiver.
     */
    PendingIntent deliveryPI;
    /**
     * Destination of every command, copied from the PointModel when the object is built.
     */
    private String simNo;
    LayoutInflater factory = null;

    /**
     * Holds the view of the most recently opened input dialog; openMsgSZBJHM and openMsgSZGLYHM
     * both overwrite it, and their Send handlers read the typed text through it.
     */
    View activity_order_dialog1 = null;
    View activity_order_dialog2 = null;

    TextView dialog1_text = null;
    TextView dialog1_text1 = null;

    TextView dialog2_text = null;
    TextView dialog2_text1 = null;
    TextView dialog2_text2 = null;

    AlertDialog alert = null;

    /**
     * The PendingIntents must exist before any opt_ method runs, since every send passes them.
     * Each new instance also registers two more receivers on the activity through registerMsg.
     */
    public Order_JH(Activity activity, PointModel info) {
        Intent sendMessage = new Intent(ACTION_SMS_SEND);
        Intent deliveryMessage = new Intent(ACTION_SMS_DELIVERY);
        sendPI = PendingIntent.getBroadcast(activity, 0, sendMessage, 0);
        deliveryPI = PendingIntent.getBroadcast(activity, 0, deliveryMessage,
            0);
        this.activity = activity;
        this.simNo = info.SimNO;
        // Registers the result receivers now so that they are in place before the first command
        // can be sent.
        registerMsg();
    }

    /**
     * The success toast only confirms that the text was handed to SmsManager. Whether it was
     * actually sent or delivered is reported later by the receivers in registerMsg.
     */
    @Override
    public void opt_KZDKYD() {
        sms.sendTextMessage(simNo, null, "ZE0018ROE#", sendPI, deliveryPI);
        Toast.makeText(activity, "指令下发成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void opt_KZHFYD() {
        sms.sendTextMessage(simNo, null, "ZE0017BOE#", sendPI, deliveryPI);
        Toast.makeText(activity, "指令下发成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void opt_KZSZFD() {
        sms.sendTextMessage(simNo, null, "ZE0015SAT#", sendPI, deliveryPI);
        Toast.makeText(activity, "指令下发成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void opt_KZQXFD() {
        sms.sendTextMessage(simNo, null, "ZE0016CAT#", sendPI, deliveryPI);
        Toast.makeText(activity, "指令下发成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void opt_KZSBCQ() {
        sms.sendTextMessage(simNo, null, "ZE0001CQ#", sendPI, deliveryPI);
        Toast.makeText(activity, "指令下发成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void opt_KZFWMM() {
        sms.sendTextMessage(simNo, null, "ZE0002RSTP#", sendPI, deliveryPI);
        Toast.makeText(activity, "指令下发成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void opt_KZHFCCSZ() {
        sms.sendTextMessage(simNo, null, "ZE0006RST#", sendPI, deliveryPI);
        Toast.makeText(activity, "指令下发成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends nothing; it only tells the user that this device does not support the operation. The
     * other methods with the same body behave the same way.
     */
    @Override
    public void opt_CXIPPORT() {
        Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void opt_CXSCJD() {
        Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void opt_CXZDXH() {
        Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void opt_CXBJHM() {
        sms.sendTextMessage(simNo, null, "ZE0004Q#", sendPI, deliveryPI);
        Toast.makeText(activity, "指令下发成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void opt_CXZDYE() {
        Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void opt_CXLC() {
        Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void opt_CXZDBB() {
        Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void opt_SZIPPORT() {
        Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void opt_SZSCJD() {
        Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void opt_SZZDXH() {
        Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike the fixed commands, this one needs a number from the user, so it only opens the input
     * dialog; sending happens in that dialog's Send handler.
     */
    @Override
    public void opt_SZBJHM() {
        openMsgSZBJHM();
    }

    @Override
    public void opt_SZSCBJHM() {
        sms.sendTextMessage(simNo, null, "ZE0019DN#", sendPI, deliveryPI);
        Toast.makeText(activity, "指令下发成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void opt_SZGLYHM() {
        openMsgSZGLYHM();
    }

    @Override
    public void opt_SZXGGLYMM() {
        Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void opt_SZRQSJ() {
        Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void opt_SZLXJG() {
        Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void opt_SZZFMS() {
        Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void opt_SZDZWL() {
        Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
    }

    /**
     * Differs from opt_CXCNTP only in the two characters before the final '#'.
     */
    @Override
    public void opt_CXCQTP() {
        sms.sendTextMessage(simNo, null, "ZE0013QM02#", sendPI, deliveryPI);
        Toast.makeText(activity, "指令下发成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void opt_CXCNTP() {
        sms.sendTextMessage(simNo, null, "ZE0013QM01#", sendPI, deliveryPI);
        Toast.makeText(activity, "指令下发成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void opt_CXCQSP() {
        sms.sendTextMessage(simNo, null, "ZE0022VOUT#", sendPI, deliveryPI);
        Toast.makeText(activity, "指令下发成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void opt_CXCNSP() {
        Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void opt_XFXX(String message) {
        Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void opt_XFWZDH(String phone) {
        Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT).show();
    }

    /**
     * Both receivers are anonymous and registered with the activity's context, so they keep
     * showing toasts for every matching broadcast for as long as that registration lasts.
     */
    public void registerMsg() {
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String status = null;
                // Only the no-service result gets its own message; every other failure code, known
                // or not, shows the same generic send-failure text.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        status = "指令发送成功";
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        status = "指令发送失败";
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        status = "指令发送失败";
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        status = "指令发送失败";
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        status = "手机无服务";
                        break;
                    default:
                        status = "指令发送失败";
                        break;
                }
                Toast.makeText(activity, status, Toast.LENGTH_SHORT).show();
            }
        }, new IntentFilter(ACTION_SMS_SEND));

        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String status = null;
                // The report itself comes with RESULT_OK; whether the device got the text is in its
                // status: TP-Status 0x40 and up (GSM), or error class 3 in bits 25-24 (CDMA).
                SmsMessage report = SmsMessage.createFromPdu(intent.getByteArrayExtra("pdu"));
                // A missing or unparsable report yields 0, which counts as not failed, so the
                // broadcast's own result code then decides the message.
                int code = report == null ? 0 : report.getStatus();
                // Values below 0x10000 are taken as a GSM TP-Status, for example 0x00 → delivered
                // and 0x41 → failed. Larger values are taken as CDMA, for example 0x03000000 >> 24
                // = 3 → failed.
                boolean failed = code < 0x10000 ? code >= 0x40 : code >> 24 == 3;
                // A failed report forces the generic-failure case, so the user sees "设备接受失败 1！"
                // even though the broadcast itself arrived with RESULT_OK.
                switch (failed ? SmsManager.RESULT_ERROR_GENERIC_FAILURE : getResultCode()) {
                    case Activity.RESULT_OK:
                        status = "设备已经接收，请耐心等待应答！";
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        status = "设备接受失败 1！";
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        status = "设备接受失败 4！";
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        status = "设备接受失败 3！";
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        status = "设备接受失败 2！";
                        break;
                    default:
                        break;
                }
                Toast.makeText(activity, status, Toast.LENGTH_SHORT).show();
            }
        }, new IntentFilter(ACTION_SMS_DELIVERY));
    }

    /**
     * Builds a new dialog on each call. The prompt asks for an 11-digit mobile or 12-digit
     * landline number for the alarm number.
     */
    public void openMsgSZBJHM() {
        activity_order_dialog1 = LayoutInflater.from(activity).inflate(
            R.layout.activity_order_dialog1, null);

        dialog1_text = (TextView) activity_order_dialog1
            .findViewById(R.id.dialog1_text);
        dialog1_text1 = (TextView) activity_order_dialog1
            .findViewById(R.id.dialog1_text1);
        dialog1_text.setText("请输入报警号码(11位数的手机号码或12位数的座机号码)");
        dialog1_text1.setText("号码:");

        AlertDialog ad = new AlertDialog.Builder(activity)
            .setIcon(android.R.drawable.ic_menu_send).setTitle("设置报警号码")
            .setView(activity_order_dialog1)
            .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    EditText dialog1_edit1 = (EditText) activity_order_dialog1
                        .findViewById(R.id.dialog1_edit1);
                    // The text is read only when Send is pressed, from the EditText inside the
                    // inflated dialog view.
                    String opt_text = dialog1_edit1.getText().toString();
                    // Only the length is checked. Ten characters are rejected, while any 11 or
                    // more are sent exactly as typed, for example "13800000000" gives
                    // ZE0003C13800000000#.
                    if (opt_text.length() < 11) {
                        Toast.makeText(activity, "号码格式不正确", Toast.LENGTH_SHORT).show();
                    } else {
                        sms.sendTextMessage(simNo, null, "ZE0003C" + opt_text + "#",
                            sendPI, deliveryPI);
                        Toast.makeText(activity, "指令下发成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            }).create();
        ad.show();
    }

    /**
     * Same dialog layout and flow as openMsgSZBJHM, but the input here is a six-digit admin
     * password, which goes into a different command prefix.
     */
    public void openMsgSZGLYHM() {
        activity_order_dialog1 = LayoutInflater.from(activity).inflate(
            R.layout.activity_order_dialog1, null);

        dialog1_text = (TextView) activity_order_dialog1
            .findViewById(R.id.dialog1_text);
        dialog1_text1 = (TextView) activity_order_dialog1
            .findViewById(R.id.dialog1_text1);
        dialog1_text.setText("设置管理员号码，请直接输入六位数的管理员密码即可。");
        dialog1_text1.setText("密码:");

        AlertDialog ad = new AlertDialog.Builder(activity)
            .setIcon(android.R.drawable.ic_menu_send).setTitle("设置管理员号码")
            .setView(activity_order_dialog1)
            .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    EditText dialog1_edit1 = (EditText) activity_order_dialog1
                        .findViewById(R.id.dialog1_edit1);
                    String opt_text = dialog1_edit1.getText().toString();
                    // Five characters or fewer are rejected; six or more, for example "123456",
                    // are sent as ZE0014SAN123456#.
                    if (opt_text.length() < 6) {
                        Toast.makeText(activity, "密码格式不正确", Toast.LENGTH_SHORT).show();
                    } else {
                        sms.sendTextMessage(simNo, null, "ZE0014SAN" + opt_text + "#",
                            sendPI, deliveryPI);
                        Toast.makeText(activity, "指令下发成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            }).create();
        ad.show();
    }

}
