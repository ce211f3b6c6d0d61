/*
 * Reads or writes a driver card over NFC-V from a fragment that holds a name field and a
 * licence-number (GPLX) field. The read and write buttons only mark one of themselves as selected
 * and then start reader mode with a loading dialog; onTagDiscovered later checks which button is
 * selected to choose its branch. Writing packs the licence number into 16 bytes and the name into
 * 44 bytes whose last byte is a checksum, then sends the 60 bytes as 15 four-byte blocks. Reading
 * asks the tag for its block count and size, reads every block, and accepts the text only if the
 * stored checksum matches. Dismissing the loading dialog or pausing the fragment turns reader mode
 * off.
 */
package vn.garraren.app.adsungps.feature.quanlytaixe;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.amrdeveloper.lottiedialog.LottieDialog;
import com.google.android.material.textfield.TextInputEditText;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.network.model.TaiXeInfo;
import vn.garraren.app.adsungps.util.Log;
import vn.garraren.app.adsungps.util.SharedPrefs;
import vn.garraren.app.adsungps.util.Utils;
import vn.garraren.app.adsungps.widget.dialog.FancyGifDialog;
import vn.garraren.app.adsungps.widget.dialog.FancyGifDialogListener;

/**
 * Implements ReaderCallback so that, once startScanCard enables reader mode with this fragment as
 * the callback, each tag in range is delivered to onTagDiscovered. Result dialogs from there are
 * posted with runOnUiThread.
 */
public class WriteDriverCardNFCFragment extends Fragment implements NfcAdapter.ReaderCallback {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


    private TextInputEditText edtGPLX;
    private TextInputEditText edtName;
    private AppCompatButton btnWrite;
    private AppCompatButton btnRead;
    private NfcAdapter nfcAdapter;
    private View rootView;
    /**
     * Set after the first guide attempt in onResume, so the guide is tried at most once per
     * fragment instance. The stored preference can suppress it entirely.
     */
    private boolean isShowHuongDan = false;
    /**
     * Driver passed in through setInitTaixe and kept here, so that data given before the view
     * exists is applied when initView runs.
     */
    private TaiXeInfo initTaixe;
    /**
     * Created lazily by showScanLoadingDialog and reused for later scans. Its dismiss listener
     * switches reader mode off.
     */
    LottieDialog dialogScanLoading;

    public WriteDriverCardNFCFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment WriteDriverCardNFCFragment.
     */
    public static WriteDriverCardNFCFragment newInstance(String param1, String param2) {
        WriteDriverCardNFCFragment fragment = new WriteDriverCardNFCFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // May be null on devices without NFC. startScanCard then does nothing, and onPause skips
        // disabling.
        nfcAdapter = NfcAdapter.getDefaultAdapter(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_write_nfc_driver_card, container, false);
        // Without the com.nxp.mifare system feature only the error layout is shown and initView is
        // never called, so the fields and buttons stay null.
        if (!deviceSupportsMifareClassic(getActivity())) {
            rootView.findViewById(R.id.llError).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.root).setVisibility(View.GONE );
        } else {
            rootView.findViewById(R.id.llError).setVisibility(View.GONE);
            rootView.findViewById(R.id.root).setVisibility(View.VISIBLE );
            initView();
        }
        return rootView;
    }

    private void initView() {
        edtName = rootView.findViewById(R.id.edtName);
        edtGPLX = rootView.findViewById(R.id.edtGPLX);
        // Search, Done, or an Enter key-down on the licence field acts like pressing the write
        // button, which validates first. Other actions return false, so the keyboard handles them.
        edtGPLX.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    btnWrite.callOnClick();
                    return true;
                }
                return false;
            }
        });
        // Applies a driver stored before the view existed. It must come after both text fields are
        // found, because setDataToView writes to them.
        setInitTaixe(initTaixe);

        btnWrite = rootView.findViewById(R.id.btnWrite);
        btnRead = rootView.findViewById(R.id.btnRead);
        setComfirmButtonTitle();

        // The selected state of the two buttons is the only record of the chosen mode;
        // onTagDiscovered reads btnRead.isSelected() to pick reading or writing.
        btnRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnRead.setSelected(true);
                btnWrite.setSelected(false);
                startScanCard();
            }
        });
        btnWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning starts only when the form passes. An invalid form leaves the previous
                // selection and reader mode untouched.
                if (validForm()) {
                    btnRead.setSelected(false);
                    btnWrite.setSelected(true);
                    startScanCard();
                }
            }
        });

    }

    private void setComfirmButtonTitle() {
        AppCompatButton btnWrite = rootView.findViewById(R.id.btnWrite);
        btnWrite.setText("Ghi thẻ NFC");
    }

    /**
     * A null driver is ignored rather than clearing the fields. Before onCreateView the fields are
     * null, so the driver is only stored here and applied later in initView.
     */
    public void setInitTaixe(TaiXeInfo taixe) {
        if (taixe != null) {
            initTaixe = taixe;
            if (edtName != null) {
                setDataToView(taixe);
            }
        }
    }

    private void setDataToView(TaiXeInfo taixe) {
        edtName.setText(taixe != null ? taixe.getName() : "");
        edtGPLX.setText(taixe != null ? taixe.getGplx() : "");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void showHuongDan() {
        String key = "WriteDriverCardNFCFragment_show_huongdan";
        // The flag is written only when the user picks the positive button "Không hiện lại".
        // Picking the other button leaves it unset, so the guide returns for the next fragment
        // instance.
        boolean isShow = SharedPrefs.getInstance().get(key, Boolean.class);
        if (isShow)
            return;
        Utils.showDialogNotice(Utils.unwrap(getContext()), -1, "GHI THẺ NFC",
                "1. ĐỌC THẺ:\n" +
                        "   - Bước 1: Nhấp vào nút đọc thẻ trên app.\n" +
                        "   - Bước 2: Đưa thẻ vào mặt sau của điện thoại (vị trí thường gần camera) để bắt đầu quá trình đọc thẻ, khi quá trình đọc thẻ hoàn tất thông tin thẻ sẽ hiện trên màn hình.\n" +
                        "\n" +
                        "2. GHI THẺ:\n" +
                        "   - Bước 1: Nhập thông tin cần ghi thẻ vào app (nhập theo Giấy phép lái xe).\n" +
                        "   - Bước 2: Nhấn nút ghi thẻ trên màn hình app.\n" +
                        "   - Bước 3: Đặt thẻ vào mặt sau của điện thoại để bắt đầu ghi thẻ chờ cho đến khi có thông báo thành công xuất hiện.", "Không hiện lại", "Nhắc tôi sau", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    SharedPrefs.getInstance().put(key, true);
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Skipped on unsupported devices, because their layout only shows the error view.
        if (!isShowHuongDan && deviceSupportsMifareClassic(getActivity())) {
            showHuongDan();
            isShowHuongDan = true;
        }
    }

    private void startScanCard() {
        Utils.hideKeyboard(edtGPLX);
        Utils.hideKeyboard(edtName);
        // With no adapter nothing visible happens: no dialog is shown and reader mode is not
        // enabled.
        if (nfcAdapter != null) {
            // check nfc is enabled in this device
            if (!nfcAdapter.isEnabled()) {
                showWirelessSettings();
                return;
            }
            Bundle options = new Bundle();
            // The value is in milliseconds: the platform checks every 250 ms whether the tag is
            // still in range.
            options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 250);
            // Enable ReaderMode for all types of card and disable platform sounds
            FragmentActivity activity = getActivity();
            // The dialog is shown before reader mode is enabled. Dismissing it, either by the user
            // cancelling or by onTagDiscovered after a tag, disables reader mode again.
            showScanLoadingDialog();
            nfcAdapter.enableReaderMode(activity,
                    this,
                    NfcAdapter.FLAG_READER_NFC_A |
                    NfcAdapter.FLAG_READER_NFC_B |
                    NfcAdapter.FLAG_READER_NFC_F |
                    NfcAdapter.FLAG_READER_NFC_V |
                    NfcAdapter.FLAG_READER_NFC_BARCODE |
                    NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS,
                    options);
        }
    }

    private void showWirelessSettings() {
        Utils.showDialogNotice(getActivity(), -1, "Thông báo", "Chưa bật NFC, vui lòng bật NFC trong cài đặt", "Cài đặt", "Hủy",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // The positive button opens the system wireless settings so that NFC
                            // can be turned on.
                            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            startActivity(intent);
                        }
                    }
                });
    }

    private boolean validForm() {
        // Every rule is checked and an error is set on each failing field instead of stopping at
        // the first, so both fields can show errors at once.
        boolean valid = true;
        if (validGPLX() != null) {
            edtGPLX.setError(validGPLX());
            valid = false;
        }
        String name = edtName.getText().toString();
        if (name.isEmpty()) {
            edtName.setError("Tên tài xế là bắt buộc");
            valid = false;
        }
        // 24 counts the UTF-16 characters of the raw text, before accents are removed for writing.
        // An empty name fails only the earlier check.
        if (edtName.getText() != null && edtName.getText().length() > 24) {
            edtName.setError("Tên tài xế tối đa 24 ký tự");
            valid = false;
        }

        return valid;
    }

    /**
     * @return trả về mã lỗi nếu có, nếu không có lỗi trả về null
     */
    private String validGPLX() {
        String msg = null;
        // The length rule comes first; the character rule runs only when the length passed.
        // Example: "AB12" fails on length (4 < 5), while "29A-12345" has a valid length of 9 but
        // fails the pattern because of the "-".
        if (edtGPLX.getText() == null || edtGPLX.getText().length() < 5 || edtGPLX.getText().length() > 16) {
            msg = "GPLX có tối thiểu 5 ký tự và tối đa 16 ký tự";
        }
        // Only ASCII letters and digits pass, so accented letters and spaces are rejected.
        if (msg == null && !edtGPLX.getText().toString().matches("^[a-zA-Z0-9]+$")) {
            msg = "GPLX chỉ chứa chữ, số không dấu";
        }
        return msg;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reader mode is bound to the activity, so it is switched off whenever the fragment
        // pauses, even if a scan dialog is still open.
        if(nfcAdapter != null)
            nfcAdapter.disableReaderMode(getActivity());
    }



    private void handlerReadCard() {

    }

    private void writeCard() {

    }




    private void playSinglePing() {
        // A new MediaPlayer is created for each sound and released in its completion listener. The
        // single ping marks that a tag was detected; the double ping marks that reading or writing
        // has finished.
        MediaPlayer mPlayer = MediaPlayer.create(getContext(), R.raw.notification_decorative_02);
        mPlayer.setOnCompletionListener(mp -> mp.release());
        mPlayer.start();
    }

    private void playDoublePing() {
        MediaPlayer mPlayer = MediaPlayer.create(getContext(), R.raw.notification_decorative_01);
        mPlayer.setOnCompletionListener(mp -> mp.release());
        mPlayer.start();
    }

    @Override
    public void onTagDiscovered(Tag tag) {
        playSinglePing();
        // Only NfcV tags are handled. For any other tag the method returns before the try, without
        // closing the loading dialog or disabling reader mode.
        NfcV nfcv = NfcV.get(tag);
        if (nfcv == null)
            return;
        try {
            // Access to the NfcV hardware
            nfcv.connect();
            byte[] UID = tag.getId();
            byte[] response = getTagInformation(nfcv, tag.getId());
            int maxOffset = 0;
            int blockSize = 0;
            int numOfBlock = 0;
            // A missing reply, or one that is not exactly 15 bytes, leaves numOfBlock at 0. The
            // read branch then shows nothing, and the write branch does not use these values.
            if (response == null || response.length != 15) {
                numOfBlock = 0;
                blockSize = 0;
                maxOffset = 0;
            } else {
                // Bytes 12 and 13 are used as the block count and block size, each stored as one
                // less than the real value. Formatting as two hex digits and parsing back reads
                // the byte as unsigned. Example: 0x1B and 0x03 give 28 blocks of 4 bytes, so
                // maxOffset is 112.
                byte numOfBlockByte = response[12];
                byte blockSizeByte = response[13];
                String blockSizeStr = String.format("%02X", blockSizeByte);
                String numOfBlockStr = String.format("%02X", numOfBlockByte);
                numOfBlock = Integer.parseInt(numOfBlockStr, 16);
                blockSize = Integer.parseInt(blockSizeStr, 16);
                numOfBlock = numOfBlock + 1;
                blockSize = blockSize + 1;
                maxOffset = numOfBlock * blockSize;
            }
            if (this.btnRead.isSelected()) {
                if (numOfBlock > 0) {
                    byte[] responseAllData = new byte[maxOffset];
                    boolean[] errorBlock = new boolean[numOfBlock];
                    // Filler copied in place of any block that failed to read, so later blocks
                    // keep their offsets.
                    byte[] charactor = new byte[]{(byte) 0x88, (byte) 0x88, (byte) 0x88, (byte) 0x88};
                    for (int i = 0; i < numOfBlock; i++) {
                        byte[] byteBlock = readOneBlock(nfcv, UID, i);

                        if (byteBlock != null) {
                            errorBlock[i] = false;
                            // Each block lands at i * blockSize. At most blockSize bytes are
                            // copied, so a longer reply cannot spill into the next block.
                            System.arraycopy(byteBlock, 0, responseAllData, (i * blockSize), Math.min(byteBlock.length, blockSize));
                        } else {
                            errorBlock[i] = true;
                            System.arraycopy(charactor, 0, responseAllData, (i * blockSize), Math.min(charactor.length, blockSize));
                        }
                    }
                    // tiến hành kiểm tra checksum
                    // checksum 1 byte
                    // GPLX nằm ở 4 block đầu, tiếp theo là tên tài xế, byte 59 là checksum của tên
                    byte[] gplxByteArr = new byte[numOfBlock * 4];
                    // The layout matches the write branch for 4-byte blocks: 16 licence bytes at
                    // offset 0, then the name. offsetName is used as a length; with blockSize 4 it
                    // is 39, covering offsets 16 to 54. Byte 59 holds the stored checksum.
                    int maxOffsetGPLX = blockSize * 4;
                    int offsetName = blockSize * 10 - 1;
                    // Guards every copy and the read of byte 59. Example: 28 blocks of 4 give 16
                    // <= 112, 16 + 39 = 55 <= 112 and 112 > 59, so the data fits. A tag with 8
                    // blocks of 4 has maxOffset 32 and is reported as malformed.
                    boolean layoutFits = maxOffsetGPLX <= gplxByteArr.length
                            && maxOffsetGPLX + offsetName <= maxOffset
                            && maxOffset > 59;
                    byte[] tenByteArr = new byte[layoutFits ? offsetName : 0];
                    byte checksum = 0;
                    byte realCheckSum = 0;
                    if (layoutFits) {
                        System.arraycopy(responseAllData, 0, gplxByteArr, 0, maxOffsetGPLX);
                        // trimNull drops every zero byte, not only trailing ones, so the padding
                        // disappears from the shown text.
                        gplxByteArr = trimNull(gplxByteArr);
                        System.arraycopy(responseAllData, maxOffsetGPLX, tenByteArr, 0, offsetName);
                        // Comparing 39 bytes against a checksum made over 44 bytes works because
                        // the write side summed the name while its last byte was still zero, and
                        // bytes 55 to 58 are zero padding whenever the name takes at most 39
                        // bytes.
                        checksum = checkSum(tenByteArr);
                        realCheckSum = responseAllData[59];
                    }
                    playDoublePing();
                    String rs = null;
                    String gplxUTF8 = null;
                    // Any mismatch, or a layout that does not fit, leaves rs null and produces the
                    // error dialog.
                    if (layoutFits && realCheckSum == checksum) {
                        gplxUTF8 = new String(gplxByteArr, StandardCharsets.UTF_8);
                        rs = String.format("Tên: %s\r\nGPLX: %s", new String(trimNull(tenByteArr), StandardCharsets.UTF_8), gplxUTF8);
                    }
                    dismissScanLoadingDialog();
                    String finalRs = rs;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String title = finalRs != null ? "Thẻ tài xế" : "Thông báo";
                            int icon = finalRs != null ? R.drawable.contactlesscard_success : R.drawable.contactlesscard_fail;
                            String msg = finalRs != null ? finalRs : "Dữ liệu trong thẻ không đúng định dạng hoặc bị hỏng";
                            // Only a successful read gets the copy button, which puts the same
                            // "Tên/GPLX" text on the clipboard.
                            String negativeText = finalRs != null ? "Sao chép" : null;
                            FancyGifDialogListener listener = new FancyGifDialogListener() {
                                @Override
                                public void OnClick() {
                                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("Thẻ tài xế", finalRs);
                                    clipboard.setPrimaryClip(clip);
                                    Toast.makeText(getActivity(), "Đã sao chép thông tin tài xế", Toast.LENGTH_LONG).show();
                                }
                            };
                            showDialogSuccessFail(title.toUpperCase(), msg, icon, negativeText, listener);
                        }
                    });
                }
            } else {
                // The values are taken from the fields when the tag is discovered, not when the
                // button was pressed, and accents are removed before encoding.
                String name = Utils.removeAccent(edtName.getText().toString());
                String gplx = Utils.removeAccent(edtGPLX.getText().toString());
                byte[] gplxArr = null;
                byte[] nameArr = null;
                try {
                    gplxArr = gplx.getBytes("UTF-8");
                    nameArr = name.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is supported on every Java platform, so this branch is not expected to
                    // run.
                    throw new RuntimeException(e);
                }
                if (gplxArr != null && nameArr != null) {
                    // Padding fixes the layout: licence at bytes 0 to 15, name at 16 to 59.
                    // fillToMax does not truncate, so this depends on validation keeping the
                    // licence at 16 ASCII bytes or fewer.
                    gplxArr = fillToMax(gplxArr, (byte) 0x00, 16);
                    nameArr = fillToMax(nameArr, (byte) 0x00, 44);
                    // The checksum is taken over all 44 name bytes while the last one is still the
                    // zero pad, then stored in that last byte, which becomes byte 59 of the card
                    // data.
                    byte checksum = checkSum(nameArr);
                    nameArr[(nameArr.length) - 1] = checksum;
                    // 60 bytes = 16 + 44, split into 15 rows of 4 bytes that are written as blocks
                    // 0 to 14.
                    byte[] dataGhi = new byte[60];
                    System.arraycopy(gplxArr, 0, dataGhi, 0, gplxArr.length);
                    System.arraycopy(nameArr, 0, dataGhi, gplxArr.length, nameArr.length);
                    Log.d("", "");
                    String rsUTF8Test = new String(dataGhi, StandardCharsets.UTF_8);
                    byte[][] dataChiaNho = divideArray(dataGhi, 4);
                    // reverseByteArray works in place, hence the clone, which leaves UID itself
                    // unchanged.
                    byte[] reserveUID = UID.clone();
                    reverseByteArray(reserveUID);
                    playDoublePing();
                    // Every block is attempted even after a failure. Success is reported only when
                    // all 15 writes returned true.
                    int errorWriteBlock = 0;
                    for (int i = 0; i < dataChiaNho.length; i++) {
                        if (!writeOneBlock(nfcv, reserveUID, i, dataChiaNho[i])) {
                            errorWriteBlock++;
                        }
                    }
                    dismissScanLoadingDialog();
                    String finalRs = errorWriteBlock == 0 ? String.format("Tên: %s\r\nGPLX: %s", name, gplx) : null;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String title = finalRs != null ? "GHI THẺ THÀNH CÔNG" : "THÔNG BÁO";
                            String msg = finalRs != null ? finalRs : "Ghi thẻ không thành công vui lòng thử lại sau";
                            int image = finalRs != null ? R.drawable.contactlesscard_success : R.drawable.contactlesscard_fail;
                            FancyGifDialogListener listener = new FancyGifDialogListener() {
                                @Override
                                public void OnClick() {

                                }
                            };
                            showDialogSuccessFail(title.toUpperCase(), msg, image, null, listener);
                        }
                    });
                }
            }

        } catch (IOException e) {
            // A connection or I/O failure is only logged: no result dialog is shown and the
            // loading dialog stays open.
            e.printStackTrace();

        } finally {
            // The connection is closed on every path through the try, including when no block
            // count was found.
            try {
                nfcv.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private byte[] getTagInformation(NfcV nfcv, byte[] UID) {
        // The request is two header bytes followed by the UID as the tag reported it. The raw
        // reply is returned, or null on an I/O error; the caller checks its length.
        int length = 2 + UID.length;
        byte[] buffTagInforData = new byte[length];
        // 0x20 flag của lệnh
        buffTagInforData[0] = (byte) 0x20;
        buffTagInforData[1] = (byte) 0x2B;
        System.arraycopy(UID, 0, buffTagInforData, 2, UID.length);
        try {
            byte[] response = nfcv.transceive(buffTagInforData);
            if (response != null) {
                return response;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean writeOneBlock(NfcV nfcv, byte[] UID, int blockNo, byte[] data) {
        // The request is seven bytes: two header bytes, the low byte of the block number, and the
        // first 4 bytes of data. data must therefore hold at least 4 bytes.
        byte[] buffWriteBlock = {(byte) 0x02, (byte) 0x21, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
        buffWriteBlock[2] = (byte) (0xFF & blockNo);
        System.arraycopy(data, 0, buffWriteBlock, 3,  4);
        try {
            byte[] response = nfcv.transceive(buffWriteBlock);
            System.out.println("response on writeOneBlock: " + Utils.bytesToHexNpe(response));
            byte[] responseOK = new byte[2];
            responseOK = new byte[]{(byte) 0x00, (byte) 0x00};
            // getResponseBytes pads a short reply with zeros, so a one-byte reply of 0x00 also
            // counts as success, as does any reply starting with two zero bytes.
            if (Arrays.equals(getResponseBytes(response), responseOK)) {
                Log.d(" writeOneBlock", "ghi thanh cong block " + blockNo);
                return true;
            } else {
                System.out.println("Error on writeOneBlock: " + Utils.bytesToHexNpe(response));
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
        return false;
    }

    private byte[] readOneBlock(NfcV nfcv, byte[] UID, int blockNo) {
        // The request is 11 bytes: two header bytes, the first 8 UID bytes and the block number
        // reduced with & 0xFF, so block 256 would address block 0. A reply whose first byte is
        // 0x00 is returned without that byte; anything else, including an I/O error, gives null.
        byte[] buffReadBlock = new byte[11];

        byte[] responseOK = new byte[1];
        responseOK = new byte[]{(byte) 0x00};

        buffReadBlock[0] = (byte) 0x20;
        buffReadBlock[1] = (byte) 0x20;
        System.arraycopy(UID, 0, buffReadBlock, 2, 8);
        buffReadBlock[10] = (byte) (blockNo & 0xFF);
        try {
            byte[] response = nfcv.transceive(buffReadBlock);
            System.out.println("response in block " + blockNo + " data: " + Utils.bytesToHexNpe(response));
            if (response != null && response.length > 0 && Arrays.equals(getResponseByte(response), responseOK)) {
                return trimFirstByte(response);
            }
        } catch (IOException e) {
            // block không đọc được, trả về null
        }
        return null;
    }

    private byte[] getResponseByte(byte[] data) {
        // Arrays.copyOfRange pads with zeros when the source is shorter, so a short or even empty
        // reply gives zero bytes instead of an exception.
        return Arrays.copyOfRange(data, 0, 1);
    }

    private byte[] getResponseBytes(byte[] data) {
        return Arrays.copyOfRange(data, 0, 2);
    }

    private byte[] trimFirstByte(byte[] data) {
        // A one-byte input gives an empty array.
        return Arrays.copyOfRange(data, 1, data.length);
    }

    private byte[] trimFirst2Bytes(byte[] data) {
        return Arrays.copyOfRange(data, 2, data.length);
    }

    private byte[] trimLastByte(byte[] data) {
        return Arrays.copyOfRange(data, 0, data.length - 1);
    }

    public static byte[] trimNull(byte[] data) {
        // Every 0x00 byte is removed wherever it occurs, so values around an embedded zero are
        // joined. Example: {0x41, 0x00, 0x42, 0x00} becomes {0x41, 0x42}.
        List<Byte> luuListByte = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            byte value = data[i];
            if (value != (byte) 0x00) {
                luuListByte.add(value);
            }
        }
        Byte[] luuWrapper = luuListByte.toArray(new Byte[luuListByte.size()]);
        return toPrimitives(luuWrapper);
    }

    public static byte checkSum(byte[] data) {
        // The bytes are added as signed values. The cast to byte keeps only the low 8 bits, so the
        // result is the low byte of the sum even when the remainder is negative. Example: 'A' (65)
        // + 'B' (66) = 131, returned as (byte) 0x83, that is -125. An empty array gives 0.
        int sum = 0;
        for (int i = 0; i < data.length; i++) {
            sum += data[i];
        }
        sum = sum % 256;
        return (byte) sum;
    }

    public static byte[] toPrimitives(Byte[] oBytes) {

        byte[] bytes = new byte[oBytes.length];

        for (int i = 0; i < oBytes.length; i++) {
            bytes[i] = oBytes[i];
        }

        return bytes;
    }
    public static byte[] fillToMax(byte[] data, byte fill, int max) {
        // Pads data with fill up to max bytes. Input of length max or longer is returned as the
        // same array, untruncated. Example: the 2 bytes of "AB" with max 16 become "AB" plus 14
        // zero bytes.
        List<Byte> luuListByte = new ArrayList<>();
        if (data.length < max) {
            for (int i = 0; i < max; i++) {
                if (i < data.length) {
                    luuListByte.add(data[i]);
                } else {
                    luuListByte.add(fill);
                }
            }
            Byte[] luuWrapper = luuListByte.toArray(new Byte[luuListByte.size()]);
            data = toPrimitives(luuWrapper);
        }
        return data;
    }

    public static byte[][] divideArray(byte[] source, int chunksize) {

        // Makes ceil(length / chunksize) rows of exactly chunksize bytes, with the last row zero
        // padded. Example: 10 bytes in chunks of 4 give 3 rows, the last holding 2 data bytes and
        // 2 zeros; the 60-byte card image gives 15 rows.
        byte[][] ret = new byte[(int)Math.ceil(source.length / (double)chunksize)][chunksize];

        int start = 0;
        int parts = 0;
        for(int i = 0; i < ret.length; i++) {
            parts+=1;
            if(start + chunksize > source.length) {
                System.arraycopy(source, start, ret[i], 0, source.length - start);
            } else {
                System.arraycopy(source, start, ret[i], 0, chunksize);
            }
            start += chunksize ;
        }
        Log.d("Parts", "" + parts);
        return ret;
    }

    /**
     * Reverse byte array.
     *
     * @param bArray the byte array
     */
    public static void reverseByteArray(byte[] bArray) {
        // Swaps in place from both ends toward the middle, so {1, 2, 3} becomes {3, 2, 1}. Null
        // input and arrays of length 0 or 1 are left as they are.
        if (bArray == null) {
            return;
        }
        int i = 0;
        int j = bArray.length - 1;
        byte tmp;
        while (j > i) {
            tmp = bArray[j];
            bArray[j] = bArray[i];
            bArray[i] = tmp;
            j--;
            i++;
        }
    }
    /**
     * Check if the device has the support for scanning mifare cards
     *
     * @param context you need the context to know the supported features
     * @return will return true if mifare API scanning is supported
     */
    public static boolean deviceSupportsMifareClassic(Context context) {
        // The method collects the names of all system features and looks for com.nxp.mifare.
        // Entries with a null name are skipped; the platform uses that form for the OpenGL ES
        // version entry.
        Set<String> systemFeatures = new HashSet<>();
        FeatureInfo[] featureInfo = context.getPackageManager().getSystemAvailableFeatures();

        for (FeatureInfo f : featureInfo) {
            if (f.name != null){
                systemFeatures.add(f.name);
            }
        }

        return systemFeatures.contains("com.nxp.mifare");

    }




    private void initScanDialog(){
        // The animation repeats without end (count -1), and the dialog can be cancelled by the
        // user. Cancelling or any other dismiss switches reader mode off through the dismiss
        // listener.
        dialogScanLoading = new LottieDialog(getActivity())
                .setAnimation(R.raw.scan_card_hand)
                .setAnimationRepeatCount(-1)
                .setAutoPlayAnimation(true)
                .setMessage("Vui lòng đưa thẻ tài xế lại gần điện thoại để quét")
                .setMessageColor(getActivity().getResources().getColor(R.color.md_blue_grey_800))
                .setDialogBackground(Color.WHITE)
                .setCancelable(true)
                .setOnShowListener(dialogInterface -> {

                })
                .setOnDismissListener(dialog -> {
                    if (nfcAdapter != null)
                        nfcAdapter.disableReaderMode(getActivity());
                })
                .setOnCancelListener(dialog -> {

                });
    }

    public void showScanLoadingDialog() {
        // The dialog is created on first use and reused afterwards.
        if (dialogScanLoading == null) {
            initScanDialog();
        }
        dialogScanLoading.show();
    }

    public void dismissScanLoadingDialog(){
        // Does nothing when no dialog exists or it is already hidden.
        if(dialogScanLoading != null && dialogScanLoading.isShowing()){
            dialogScanLoading.dismiss();
        }

    }

    private void showDialogSuccessFail(String title, String msg, int image, String negativeTitle, FancyGifDialogListener listener) {
        FancyGifDialog.Builder builder = new FancyGifDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(msg)
                .setTitleTextColor(R.color.md_grey_900)
                .setDescriptionTextColor(R.color.md_grey_700)
                .setGifResource(image)
                .isCancellable(true);
        // With a second label, the positive button runs the caller's listener and a grey "Đóng"
        // button is added. Without one, the single "Đóng" button runs the listener, which is empty
        // for the write result.
        if (negativeTitle != null) {
            builder.setPositiveBtnText(negativeTitle).OnPositiveClicked(listener).setPositiveBtnBackground(R.color.md_green_500)
                    .setNegativeBtnText("Đóng").setNegativeBtnBackground(R.color.md_grey_500)
                    .OnNegativeClicked(new FancyGifDialogListener() {
                        @Override
                        public void OnClick() {
                        }
                    });
        } else {
            builder.setPositiveBtnText("Đóng").OnPositiveClicked(listener).setPositiveBtnBackground(R.color.md_grey_500);
        }
        builder.build();
    }
}
