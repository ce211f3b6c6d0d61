/*
 * Shows a live status list for a device reached over BLE. The fragment subscribes to notifications
 * on UUID_RX, writes a "&GPS_INFO!" request to UUID_TX half a second after the view is built, and
 * repeats it every 3 seconds. Reply bytes are buffered until a CRLF arrives, and each complete
 * line goes to handlerData. handlerData splits the line into keyed fields and rebuilds sectioned
 * InfoBLEModel rows for ResultAdapter. The peripheral comes from the host OperationBLEActivity,
 * and that activity's toolbar title is set to the time of the last parsed reply.
 */
package vn.garraren.app.adsungps.feature.bluetooth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingerz.flipble.exception.BLEException;
import cn.bingerz.flipble.peripheral.Peripheral;
import cn.bingerz.flipble.peripheral.callback.MtuChangedCallback;
import cn.bingerz.flipble.peripheral.callback.NotifyCallback;
import cn.bingerz.flipble.peripheral.callback.WriteCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.util.Utils;

/**
 * Must be hosted by OperationBLEActivity, because showData and handlerData cast getActivity() to
 * that type without checking.
 */
public class InfoBLEListFragment extends Fragment {

	private static final String TAG = "InfoBLEListFragment";

	/**
	 * Requests are written to UUID_TX and replies arrive as notifications on UUID_RX, both under
	 * UUID_SERVICE.
	 */
	private static final String UUID_SERVICE = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E";
	private static final String UUID_TX = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E";
	private static final String UUID_RX = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E";

	private ResultAdapter mResultAdapter;
	private static final int DEFAULT_MTU = 23;
	private int payloadSize = 20;
	private TextView tvName,tvMacAddress;
	private View rootView;
	/**
	 * Terminates every request, and the receive side splits replies on the same CRLF.
	 */
	private String newline = "\r\n";
	private boolean pendingNewline = false;
	/**
	 * Holds reply text that has arrived without a CRLF yet. Only onCharacteristicChanged reads or
	 * changes it.
	 */
	private String receverText = "";
	private Timer timer;
	/**
	 * Bound to the main looper, so the polling runnable and the first delayed request both run on
	 * the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	// Polls the device for GPS info every 3 seconds
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (peripheral != null) {
				writeData(peripheral,
						UUID_SERVICE,
						UUID_TX,
						"&GPS_INFO!" +
								newline,false);
			}
			// Reschedules itself, so one post keeps a 3-second chain alive until
			// removeCallbacks(runnable) is called. It keeps rescheduling even while peripheral is
			// null.
			handler.postDelayed(runnable, 3000);
		}
	};
	/**
	 * Set in showData from the host activity. Until then it is null, and the poll runnable and
	 * both writeData overloads do nothing.
	 */
	Peripheral peripheral;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_info_ble_list,null);
		initView(rootView);
		showData();
		return rootView;
	}

	private void initView(View rootView) {
		tvName = rootView.findViewById(R.id.tv_service_list_name);
		tvMacAddress = rootView.findViewById(R.id.tv_service_list_mac);
	}

    /**
     * Subscribes to notifications on the given characteristic. The success and failure callbacks
     * only check that the fragment is still attached, and onCharacteristicChanged feeds
     * receverText.
     */
    private void setNotify(Peripheral peripheral, String serviceUuid, String characterUuid) {
	 	peripheral.notify(serviceUuid, characterUuid, new NotifyCallback() {

				@Override
				public void onNotifySuccess() {
					if (!isAdded() || getActivity()==null){
						return;
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
				}

				@Override
				public void onNotifyFailure(final BLEException exception) {
					if (!isAdded() || getActivity()==null){
						return;
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
				}

				@Override
				public void onCharacteristicChanged(byte[] data) {
					// BLE notifications arrive in chunks, so text is buffered until a CRLF shows
					// up. Every complete line is then handled, and any text after the last CRLF
					// stays in the buffer.
					String s = new String(data);
					receverText = receverText + s;
					if (receverText.contains("\r\n")){
						// The -1 limit keeps trailing empty strings. "A\r\nB\r\nC" gives [A, B,
						// C], so A and B are handled and C stays buffered. "A\r\n" gives [A, ""],
						// which leaves the buffer empty.
						String[] arrayData = receverText.split("\r\n", -1);
						for (int i = 0; i < arrayData.length - 1; i++){
							String source = arrayData[i];
							Log.d(TAG,source);
							handlerData(source);
						}
						receverText = arrayData[arrayData.length - 1];
					}
				}
			});
	}

	/**
	 * Turns one reply line into the whole on-screen list. Fields are split on '&' and matched by
	 * prefix, each known prefix fills one of seven section lists, and unknown fields are ignored.
	 * Numbers that fail to parse are caught and stay 0, which shows as the red state. Each call
	 * rebuilds everything, so a section absent from the line shows only its header.
	 */
	private void handlerData(String source){
		String[] arrayData = source.split("&");
		List<InfoBLEModel> serialList = new ArrayList<>();
		List<InfoBLEModel> gpsList = new ArrayList<>();
		List<InfoBLEModel> gsmList = new ArrayList<>();
		List<InfoBLEModel> statusList = new ArrayList<>();
		List<InfoBLEModel> fuelList = new ArrayList<>();
		List<InfoBLEModel> tempList = new ArrayList<>();
		List<InfoBLEModel> driverList = new ArrayList<>();
		for (String s : arrayData){
			if (s.startsWith("SN=")){
				String []arrayInfo = s.split(";");
				// split(";") drops trailing empty strings, so a record with fewer parts than
				// required adds no rows at all.
				if (arrayInfo.length>=2){
					String serialValue = arrayInfo[0].replace("SN=","");
					serialList.add(new InfoBLEModel("Serial",serialValue));
					String licensePlates = arrayInfo[1];
					serialList.add(new InfoBLEModel("Biển số",licensePlates));
				}
				continue;
			}
			// GPS
			if (s.startsWith("G=")){
				String []arrayInfo = s.split(";");
				// Index 2 is read as lat and index 1 as lng, then speed at index 3 and the
				// satellite count at index 4, shown as sent.
				if (arrayInfo.length>=5){
					String connected = arrayInfo[0].replace("G=","");

					String statusConnected = "Mất kết nối";
					int intConnected = 0;
					try{
						intConnected = Integer.valueOf(connected);
					}catch (Exception e){
						e.printStackTrace();
					}
					// Only the exact value 1 counts as connected. Zero, any other number and
					// unparsable text all give the red row.
					if (intConnected == 1){
						statusConnected = "Có kết nối";
					}
					int colorStatusConnected = R.color.md_red_500;
					if (intConnected==1){
						colorStatusConnected = R.color.md_green_500;
					}
					gpsList.add(new InfoBLEModel("Trạng thái",statusConnected,colorStatusConnected));

					double lat = 0;
					double lng = 0;
					// Coordinates arrive as integers scaled by 1,000,000, so "10762512" becomes
					// 10.762512. A failed parse leaves the rest of the block undone: a bad
					// latitude leaves both at 0, while a bad longitude keeps the parsed latitude.
					try{
						lat = Double.valueOf(arrayInfo[2]);
						lat = lat /1000000;
						lng = Double.valueOf(arrayInfo[1]);
						lng = lng /1000000;
					}
					catch (Exception e){
						e.printStackTrace();
					}
					gpsList.add(new InfoBLEModel("Vĩ độ",lat+""));
					gpsList.add(new InfoBLEModel("Kinh độ",lng+""));

					int speed = 0;
					try{
						// Speed arrives in thousandths and is rounded, so 45600 gives 45.6, which
						// is shown as 46.
						speed = (int) Math.round(Double.valueOf(arrayInfo[3]) / 1000);
					}catch (Exception e){
						e.printStackTrace();
					}
					gpsList.add(new InfoBLEModel("Vận tốc",speed+""));
					String numberSatellites = arrayInfo[4];
					gpsList.add(new InfoBLEModel("Số vệ tinh",numberSatellites));
				}
				continue;
			}
			// GSM
			if (s.startsWith("GSM=")){
				String []arrayInfo = s.split(";");
				// After the prefix come three flags and a signal level. Each flag is green only
				// when it is exactly 1, and the level is shown as sent.
				if (arrayInfo.length>=4){
					String connected = arrayInfo[0].replace("GSM=","");

					String statusConnected = "Mất kết nối";
					int intConnected = 0;
					try{
						intConnected = Integer.valueOf(connected);
					}catch (Exception e){
						e.printStackTrace();
					}
					if (intConnected == 1){
						statusConnected = "Có kết nối";
					}
					int colorStatusConnected = R.color.md_red_500;
					if (intConnected==1){
						colorStatusConnected = R.color.md_green_500;
					}
					gsmList.add(new InfoBLEModel("Trạng thái",statusConnected,colorStatusConnected));

					int jack = 0;
					try{
						 jack = Integer.valueOf(arrayInfo[1]);
					}catch (Exception e){
						e.printStackTrace();
					}
					String statusJack = "Lỗi";
					if (jack==1){
						statusJack = "Tốt";
					}
					int colorStatusJack = R.color.md_red_500;
					if (jack==1){
						colorStatusJack = R.color.md_green_500;
					}
					gsmList.add(new InfoBLEModel("Jack sim",statusJack,colorStatusJack));

					int sim = 0;
					try{
						sim = Integer.valueOf(arrayInfo[2]);
					}catch (Exception e){
						e.printStackTrace();
					}
					String statusSim = "Lỗi";
					if (sim==1){
						statusSim = "Tốt";
					}
					int colorStatusSim = R.color.md_red_500;
					if (sim==1){
						colorStatusSim = R.color.md_green_500;
					}
					gsmList.add(new InfoBLEModel("Sim",statusSim,colorStatusSim));

					String signalLevel = arrayInfo[3];
					gsmList.add(new InfoBLEModel("Mức sóng",signalLevel));
				}
				continue;
			}
			// MMC
			if (s.startsWith("MMC=")){
				// This field is a single flag with no ';' parts, and only 1 shows green.
				String mmc = s.replace("MMC=","");
				int statusMMCInt = 0;
				try{
					statusMMCInt = Integer.valueOf(mmc);
				}catch (Exception e){
					e.printStackTrace();
				}
				String statusMMC = "Lỗi";
				if (statusMMCInt==1){
					statusMMC = "Tốt";
				}
				int colorStatusMMC = R.color.md_red_500;
				if (statusMMCInt==1){
					colorStatusMMC = R.color.md_green_500;
				}
				statusList.add(new InfoBLEModel("Thẻ nhớ",statusMMC,colorStatusMMC));
				continue;
			}
			//Adc
			if (s.startsWith("V=")){
				String voltage = s.replace("V=","");
				double voltageDou = 0;
				try{
					// The value is in tenths of a volt, so "124" becomes 12.4. Anything under 8 is
					// red, including a failed parse left at 0.
					voltageDou = Double.valueOf(voltage)/10;
				}catch (Exception e){
					e.printStackTrace();
				}
				// The grouping and decimal marks follow the default locale, so 12.4 may show as
				// "12,4".
				String vol = String.format("%,.1f", voltageDou);
				int color = R.color.md_grey_800;
				if (voltageDou<8){
					color = R.color.md_red_500;
				}
				statusList.add(new InfoBLEModel("Điện áp bình",vol,color));
				continue;
			}
			//Fuel
			if (s.startsWith("F=")){
				String []arrayInfo = s.split(";");
				// Nine parts are required for every type, although only X3 reads past index 1.
				// Types other than X0 to X4 add no rows.
				if (arrayInfo.length>=9){
					String fuelType = arrayInfo[0].replace("F=","");
					switch (fuelType){
						case "X0":
							fuelList.add(new InfoBLEModel("Tên cây NL","Không có cây NL",R.color.md_red_500));
							break;
						case "X1":
							fuelList.add(new InfoBLEModel("Tên cây NL","Ligo"));
							String maxPulse = arrayInfo[1];
							fuelList.add(new InfoBLEModel("Mức xung tính số lít",maxPulse));
							break;
						case "X2":
							fuelList.add(new InfoBLEModel("Tên cây NL","X2"));
							String maxPulse2 = arrayInfo[1];
							fuelList.add(new InfoBLEModel("Mức xung tính số lít",maxPulse2));
							break;
						case "X3":
							fuelList.add(new InfoBLEModel("Tên cây NL","X3"));

							String maxPulse3 = arrayInfo[1];
							fuelList.add(new InfoBLEModel("Mức xung tính số lít",maxPulse3));

							String currentPulse = arrayInfo[2];
							fuelList.add(new InfoBLEModel("Mức xung hiện tại",currentPulse));

							String frequency = arrayInfo[3];
							fuelList.add(new InfoBLEModel("F chuẩn hiện tại",frequency));

							String frequencyFuel = arrayInfo[4];
							fuelList.add(new InfoBLEModel("F NL hiện tại",frequencyFuel));

							String frequencyStandard = arrayInfo[5];
							fuelList.add(new InfoBLEModel("F chuẩn",frequencyStandard));

							String f_max = arrayInfo[6];
							fuelList.add(new InfoBLEModel("F max",f_max));

							String f_min = arrayInfo[7];
							fuelList.add(new InfoBLEModel("F min",f_min));

							String serial = arrayInfo[8];
							fuelList.add(new InfoBLEModel("Serial NL",serial));
							break;
						case "X4":
							fuelList.add(new InfoBLEModel("Tên cây NL","Daviteq"));
							String maxPulse4 = arrayInfo[1];
							fuelList.add(new InfoBLEModel("Mức xung tính số lít",maxPulse4));
							break;
					}
				}
			}
			// Signal
			if (s.startsWith("S=")){
				String signalString = s.replace("S=","");
				try{
					// The value is a bit mask read with getBit. For example, 9 (binary 1001) sets
					// bits 0 and 3, so those rows show their set state while bits 1 and 7 show
					// unset. Bits 0, 1, 3 and 7 always add a row, whereas bits 9 to 13, 15 and 16
					// add a row only when set. A failed parse adds no rows.
					int signalInt = Integer.valueOf(signalString);
					//Ngắt ACC
					String statusACC = "Bật";
					int ACC = getBit(signalInt,0);
					if (ACC==1){
						statusACC = "Bật";
					}else{
						statusACC = "Tắt";
					}
					statusList.add(new InfoBLEModel("Chìa khóa",statusACC));
					// Máy lạnh
					String statusLanh = "Tắt";
					int lanh = getBit(signalInt,1);
					if (lanh==1){
						statusLanh = "Bật";
					}else{
						statusLanh = "Tắt";
					}
					statusList.add(new InfoBLEModel("Máy lạnh",statusLanh));
					// Cửa
					String statusCua = "Đóng";
					int cua = getBit(signalInt,3);
					if (cua==1){
						statusCua = "Mở";
					}else{
						statusCua = "Đóng";
					}
					statusList.add(new InfoBLEModel("Cửa",statusCua));
					// SOS
					String statusSOS = "Tắt";
					int sos = getBit(signalInt,7);
					if (sos==1){
						statusSOS = "Bật";
					}else{
						statusSOS = "Tắt";
					}
					statusList.add(new InfoBLEModel("Cảnh báo SOS",statusSOS));
					// Ngat ket noi nhien lieu
					int ntklkn = getBit(signalInt,9);
					if (ntklkn==1){
						statusList.add(new InfoBLEModel("Mất kết nối NL","Mất kết nối",R.color.md_red_500));
					}
					int ntkKhoa = getBit(signalInt,10);
					if (ntkKhoa==1){
						statusList.add(new InfoBLEModel("Chìa khóa lỗi","Lỗi",R.color.md_red_500));
					}
					int rfid = getBit(signalInt,11);
					if (rfid==1){
						statusList.add(new InfoBLEModel("Kết nối RFID","Lỗi",R.color.md_red_500));
					}
					int raoTram = getBit(signalInt,12);
					if (raoTram==1){
						statusList.add(new InfoBLEModel("Kết nối rao trạm","Lỗi",R.color.md_red_500));
					}
					int temperature = getBit(signalInt,13);
					if (temperature==1){
						statusList.add(new InfoBLEModel("Kết nối nhiệt độ","Lỗi",R.color.md_red_500));
					}
					int camera = getBit(signalInt,15);
					if (camera==1){
						statusList.add(new InfoBLEModel("Kết nối camera","Lỗi",R.color.md_red_500));
					}
					int taiXe = getBit(signalInt,16);
					if (taiXe==1){
						statusList.add(new InfoBLEModel("Có tải","Có tải"));
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				continue;
			}
			// Temperature
			if (s.startsWith("T2=")){
				// Two sensors, each sent as current value, high level and low level in that order.
				// Values are shown as sent.
				String []arrayInfo = s.split(";");
				if (arrayInfo.length>=6){
					String temperature1 = arrayInfo[0].replace("T2=","");
					tempList.add(new InfoBLEModel("Nhiệt độ 1",temperature1));
					String temperatureHigh1 = arrayInfo[1];
					tempList.add(new InfoBLEModel("Nhiệt độ mức cao 1",temperatureHigh1));
					String temperatureLow1 = arrayInfo[2];
					tempList.add(new InfoBLEModel("Nhiệt độ mức thấp 1",temperatureLow1));

					String temperature2 = arrayInfo[3];
					tempList.add(new InfoBLEModel("Nhiệt độ 2",temperature2));
					String temperatureHigh2 = arrayInfo[4];
					tempList.add(new InfoBLEModel("Nhiệt độ mức cao 2",temperatureHigh2));
					String temperatureLow2 = arrayInfo[5];
					tempList.add(new InfoBLEModel("Nhiệt độ mức thấp 2",temperatureLow2));
				}
				continue;
			}else if (s.startsWith("T=")){
				String []arrayInfo = s.split(";");
				if (arrayInfo.length>=3){
					String temperature = arrayInfo[0].replace("T=","");
					tempList.add(new InfoBLEModel("Nhiệt độ",temperature));
					String temperatureHigh = arrayInfo[1];
					tempList.add(new InfoBLEModel("Nhiệt độ mức cao",temperatureHigh));
					String temperatureLow = arrayInfo[2];
					tempList.add(new InfoBLEModel("Nhiệt độ mức thấp",temperatureLow));
				}
				continue;
			}
			// Driver
			if (s.startsWith("H=")){
				String []arrayInfo = s.split(";");
				// An empty name or licence part shows a red placeholder. "H=;123" gives an empty
				// name. "H=Name;" loses its empty last part to split and is skipped as too short.
				if (arrayInfo.length>=2){
					String driverName = arrayInfo[0].replace("H=","");
					String name = "Không có";
					int color = R.color.md_red_500;
					if (!driverName.isEmpty()){
						name = driverName;
						color = R.color.md_grey_800;
					}
					driverList.add(new InfoBLEModel("Tên lái xe",name,color));

					String driverGPLX = arrayInfo[1];
					String gplx = "Không có";
				 	color = R.color.md_red_500;
					if (!driverGPLX.isEmpty()){
						gplx = driverGPLX;
						color = R.color.md_grey_800;
					}
					driverList.add(new InfoBLEModel("GPLX",gplx,color));
				}
				continue;
			}
			// MODEL
			if (s.startsWith("MDS=")){
				String model = s.replace("MDS=","");
				statusList.add(new InfoBLEModel("Model",model));
				continue;
			}
			// Device time, flagged red when more than 2 minutes off
			if (s.startsWith("Time=")){
				String timeText = s.replace("Time=","");
				Date date = Utils.stringToDate(timeText,"ssmmHHddMMyy");
				if (date!=null){
					long timeSys = new Date().getTime();
					long timeDevice = date.getTime();
					int color = R.color.md_grey_800;
					// The device time is compared with the phone's clock at parse time, so it is
					// flagged whether it runs ahead or behind.
					if (Math.abs(timeDevice-timeSys)>120_000){
						color = R.color.md_red_500;
					}
					String value = Utils.dateToString(date,"HH:mm:ss dd/MM/yyyy");
					statusList.add(new InfoBLEModel("Thời gian định vị",value,color));
				}
				continue;
			}
		}
		List<InfoBLEModel> infoBLEModels = new ArrayList<>();
		// Header rows carry true as the third argument. All seven headers are added in fixed
		// order, even when their section is empty.
		infoBLEModels.add(new InfoBLEModel("Thông tin","",true));
		infoBLEModels.addAll(serialList);

		infoBLEModels.add(new InfoBLEModel("Lái xe","",true));
		infoBLEModels.addAll(driverList);

		infoBLEModels.add(new InfoBLEModel("GPS","",true));
		infoBLEModels.addAll(gpsList);

		infoBLEModels.add(new InfoBLEModel("GSM/LTE","",true));
		infoBLEModels.addAll(gsmList);

		infoBLEModels.add(new InfoBLEModel("Trạng thái","",true));
		infoBLEModels.addAll(statusList);

		infoBLEModels.add(new InfoBLEModel("Nhiên liệu","",true));
		infoBLEModels.addAll(fuelList);

		infoBLEModels.add(new InfoBLEModel("Nhiệt độ","",true));
		infoBLEModels.addAll(tempList);
		// The list is still built when the fragment is detached, but no view is touched in that
		// case.
		if (!isAdded() || getActivity()==null){
			return;
		}
		// The RecyclerView is wired once, on the first parsed line, and later lines only replace
		// the adapter's data.
		if (mResultAdapter == null) {
			mResultAdapter = new ResultAdapter(infoBLEModels);
			RecyclerView rv_service_list = rootView.findViewById(R.id.rv_service_list);
			rv_service_list.setLayoutManager(new LinearLayoutManager(getActivity()));
			rv_service_list.setAdapter(mResultAdapter);
		}
		else {
			mResultAdapter.updateData(infoBLEModels);
		}
		((OperationBLEActivity) getActivity()).toolbar.setTitle(Utils.dateToString(new Date(),"HH:mm:ss dd/MM/yyyy"));
	}

	/**
	 * Public entry for sending an arbitrary command. The text is sent as given with no CRLF
	 * appended, and success shows a toast.
	 */
	public void writeData(String content){
		writeData(peripheral,
				UUID_SERVICE,
				UUID_TX,
				content,true);
	}

	/**
	 * isShow controls only the success toast. A failed write always toasts while the fragment is
	 * attached, including the 3-second polling writes.
	 */
	private void writeData(Peripheral peripheral, String serviceUUID, String characterUUID, String s,boolean isShow) {
		if (peripheral == null){
			return;
		}
		// Encoded with the platform default charset and passed to a single peripheral.write call.
		byte[] data = s.getBytes();
		peripheral.write(serviceUUID, characterUUID, data, new WriteCallback() {
			@Override
			public void onWriteSuccess() {
				if (isShow){
					Toast.makeText(getActivity(),"Đã gửi lệnh thành công!",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onWriteFailure(BLEException exception) {
				if (getActivity() == null){
					return;
				}
				Toast.makeText(getActivity(),"Gửi lệnh thất bại!",Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Precondition: the activity's peripheral must be non-null, because setNotify, getName and
	 * getAddress dereference it. The 500 ms one-shot request gets a first reply quickly, and the
	 * 3-second chain follows. Removing callbacks before posting keeps a single chain.
	 */
	private void showData() {
		peripheral = ((OperationBLEActivity) getActivity()).getPeripheral();

		setNotify(peripheral,
				UUID_SERVICE,
				UUID_RX);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				writeData(peripheral,
						UUID_SERVICE,
						UUID_TX,
						"&GPS_INFO!" +
								newline,false);
			}
		},500);
		String name = peripheral.getName();
		String mac = peripheral.getAddress();
		tvName.setText(name);
		tvMacAddress.setText(mac);

		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 3000);
	}

	/**
	 * Requests a new MTU, and both callbacks ignore the outcome.
	 */
	private void setMtu(Peripheral peripheral, int mtu) {
		peripheral.setMtu(mtu, new MtuChangedCallback() {
			@Override
			public void onSetMTUFailure(BLEException exception) {
			}

			@Override
			public void onMtuChanged(int mtu) {
			}
		});
	}


	@Override
	public void onStart() {
		super.onStart();
		// onStart runs after onCreateView, so this replaces the chain that showData posted instead
		// of starting a second one.
		if (handler != null){
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 3000);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (handler != null){
			// Stops polling while the fragment is not started, and onStart resumes it.
			handler.removeCallbacks(runnable);
		}
	}

	/**
	 * Stops the 3-second chain. The one-shot 500 ms request posted in showData is a separate
	 * runnable and is not removed here.
	 */
	public void release() {
		handler.removeCallbacks(runnable);
	}

	/**
	 * Shows a flat list in which header rows and value rows are told apart by
	 * InfoBLEModel.isHeader through getItemViewType.
	 */
	private class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		public static final int HEADER_TYPE = 0;
		public static final int ITEM_TYPE = 1;
		private List<InfoBLEModel> infoBLEModels;

		public class HeaderHolder extends RecyclerView.ViewHolder {
			TextView tvTitle;

			public HeaderHolder(View itemView) {
				super(itemView);
				tvTitle = itemView.findViewById(R.id.txtTitle);
			}

			public void updateTitle(String title) {
				tvTitle.setText(title);
			}
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			TextView tvTitle;
			TextView tvValue;

			public ViewHolder(View itemView) {
				super(itemView);
				tvTitle = itemView.findViewById(R.id.txtTitle);
				tvValue = itemView.findViewById(R.id.txtValue);
			}

			public void updateData(InfoBLEModel infoBLEModel) {
				tvTitle.setText(infoBLEModel.getTitle());
				tvValue.setText(infoBLEModel.getValue());
				// The color id is resolved through the fragment's resources, so rows must be bound
				// while the fragment is attached.
				tvValue.setTextColor(getResources().getColor(infoBLEModel.getColorId()));
			}
		}

		public ResultAdapter(List<InfoBLEModel> infoBLEModels) {
			this.infoBLEModels = infoBLEModels;
		}

		/**
		 * Copies the rows into a new list and redraws them all rather than diffing.
		 */
		public void updateData(List<InfoBLEModel> infoBLEModels) {
			this.infoBLEModels = new ArrayList<>();
			this.infoBLEModels.addAll(infoBLEModels);
			notifyDataSetChanged();
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_info_ble, parent, false);
			// Header rows use their own layout, and value rows use the layout inflated above.
			if (viewType == HEADER_TYPE) {
				View viewHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_info_ble_header, parent, false);
				return new InfoBLEListFragment.ResultAdapter.HeaderHolder(viewHeader);
			}
			return new InfoBLEListFragment.ResultAdapter.ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
			InfoBLEModel infoBLEModel = infoBLEModels.get(position);
			if (holder instanceof InfoBLEListFragment.ResultAdapter.HeaderHolder) {
				InfoBLEListFragment.ResultAdapter.HeaderHolder itemHolder = (InfoBLEListFragment.ResultAdapter.HeaderHolder) holder;
				itemHolder.updateTitle(infoBLEModel.getTitle());
			}else {
				InfoBLEListFragment.ResultAdapter.ViewHolder itemHolder = (InfoBLEListFragment.ResultAdapter.ViewHolder) holder;
				itemHolder.updateData(infoBLEModel);
			}
		}

		@Override
		public int getItemCount() {
			return infoBLEModels == null ? 0 : infoBLEModels.size();
		}

		@Override
		public int getItemViewType(int position) {
			InfoBLEModel model = infoBLEModels.get(position);
			if (model.isHeader()) {
				return HEADER_TYPE;
			}
			return ITEM_TYPE;
		}
	}
	/**
	 * Returns the bit at position, counting from 0 at the least significant bit. getBit(9,3) is 1
	 * and getBit(9,1) is 0.
	 */
	private int getBit(int value,int position){
		return (value>>position)&1;
	}

}
