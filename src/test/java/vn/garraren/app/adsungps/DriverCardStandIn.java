// Stand-in for an NFC driver card (a device): an ISO 15693 tag of 28 blocks of 4 bytes that keeps what is written.
package vn.garraren.app.adsungps;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.nfc.INfcTag;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.os.Bundle;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * The card is handed to the app as Android hands a tag to reader mode: the reader callback that the app registered
 * gets a Tag of technology NfcV, whose commands this card answers (get system information, read and write a single
 * block; the addressed ones must carry the card's UID). Robolectric's NfcV.connect() only flags its shadow, so the
 * tag is marked connected here.
 */
public final class DriverCardStandIn {
    private static final int NFC_V = 5; // TagTechnology.NFC_V
    private static final int BLOCKS = 28;
    private static final int BLOCK_SIZE = 4;
    private static final byte[] OK = {0x00};
    private static final byte[] NOT_SUPPORTED = {0x01, 0x01};
    private static final byte[] BAD_BLOCK = {0x01, 0x10};

    private final byte[] uid = {(byte) 0xE0, 0x04, 0x01, 0x50, 0x12, 0x34, 0x56, 0x78};
    private final byte[] memory = new byte[BLOCKS * BLOCK_SIZE];

    /** Brings the card to the phone, which is in reader mode. */
    public void present(Context context) {
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "transceive":
                            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, answer((byte[]) args[1]));
                        case "isTagUpToDate":
                        case "isPresent":
                            return true;
                        case "getMaxTransceiveLength":
                            return 253;
                        default:
                            return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
                    }
                });
        Tag tag = new Tag(uid.clone(), new int[]{NFC_V}, new Bundle[]{new Bundle()}, 1, 0, service);
        tag.setConnectedTechnology(NFC_V);
        shadowOf(NfcAdapter.getDefaultAdapter(context)).dispatchTagDiscovered(tag);
    }

    /** The card's answer to a command: flags, command code, the UID when addressed (flag 0x20), then its parameters. */
    private synchronized byte[] answer(byte[] command) {
        boolean addressed = (command[0] & 0x20) != 0;
        int at = addressed ? 2 + uid.length : 2;
        if (addressed && !Arrays.equals(Arrays.copyOfRange(command, 2, at), uid)) return NOT_SUPPORTED;
        switch (command[1]) {
            case 0x2B: { // get system information: flags, info flags, UID, DSFID, AFI, blocks - 1, block size - 1, IC
                byte[] info = new byte[15];
                info[1] = 0x0F;
                System.arraycopy(uid, 0, info, 2, uid.length);
                info[12] = (byte) (BLOCKS - 1);
                info[13] = (byte) (BLOCK_SIZE - 1);
                info[14] = 0x01;
                return info;
            }
            case 0x20: { // read single block
                int block = command[at] & 0xFF;
                if (block >= BLOCKS) return BAD_BLOCK;
                byte[] reply = new byte[1 + BLOCK_SIZE];
                System.arraycopy(memory, block * BLOCK_SIZE, reply, 1, BLOCK_SIZE);
                return reply;
            }
            case 0x21: { // write single block
                int block = command[at] & 0xFF;
                if (block >= BLOCKS || command.length < at + 1 + BLOCK_SIZE) return BAD_BLOCK;
                System.arraycopy(command, at + 1, memory, block * BLOCK_SIZE, BLOCK_SIZE);
                return OK;
            }
            default:
                return NOT_SUPPORTED;
        }
    }
}
