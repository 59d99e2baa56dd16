/*
 * Runs a UDP discovery on its own thread: it broadcasts a text request, reads replies, and stops
 * once a reply names the device whose serial number equals the uid given to the constructor. A
 * subclass supplies onSearchStart and onSearchFinish, which run on this thread; onSearchFinish
 * receives the set of found DeviceBean entries. The search ends on a match, at the first round
 * after 20 seconds from construction, or on an I/O error; setting exit from another thread also
 * ends the loop, but then onSearchFinish is not called.
 */
package com.ml.cloudEye4AIPlusEN.utils;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlusEN.model.SearchResponse;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DeviceSearcher extends Thread {
    private static final String TAG = "wifidemo";
    private static final int DEVICE_FIND_PORT = 10008;// Receive device output broadcast port
    private static final int RECEIVE_TIME_OUT = 500;// Receive time out
    private static final int RESPONSE_DEVICE_MAX = 200;// Maximum number of responses read per broadcast
    private DatagramSocket hostSocket;
    //  Visible across threads
    public volatile boolean exit = false;
    private String mUid = "";
    /**
     * Set at construction, so the 20 second limit counts from when the object was made, not from
     * start().
     */
    private long mTime = 0;
    Gson mGson = new Gson();
    /**
     * A match stops the search right after adding, so this set holds at most one entry.
     */
    private Set<DeviceBean> mDeviceSet = new HashSet<>();

    public DeviceSearcher(String Uid){
    	mUid = Uid;
    	mTime = System.currentTimeMillis();
    }
    @Override
    public void run() {

        try {
            onSearchStart();
            // Binds a fixed local port, so only one search can run at a time; a second one fails
            // with an IOException and finishes with an empty set.
            hostSocket = new DatagramSocket(6666);
            hostSocket.setSoTimeout(RECEIVE_TIME_OUT);//  Receive must set a timeout period.
            byte[] sendData = new byte[1024];
            // The target is the host of the URL OkHttpUtils.mapUrl returns for the all-ones
            // broadcast address; the 1024 zero bytes are replaced by packData before each send.
            InetAddress broadIP = InetAddress.getByName(java.net.URI.create(OkHttpUtils.mapUrl("udp://255.255.255.255/")).getHost());
            DatagramPacket sendPack
                    = new DatagramPacket(sendData, sendData.length, broadIP, DEVICE_FIND_PORT);

            while (!exit) {

            	// The timeout is checked before the send; once it fires, no further broadcast and
            	// receive round runs after onSearchFinish.
            	if((System.currentTimeMillis()-mTime) > 20*1000){
            		onSearchFinish(mDeviceSet);
            		exit = true;
            		break;
            	}
                sendPack.setData(packData(WifiAutoConnectManager.getIpAddress()));//  Update for the next time to get the latest data.
                hostSocket.send(sendPack);

                byte[] receData = new byte[2048];
                DatagramPacket recePack = new DatagramPacket(receData, receData.length);
                // Each round sends one request and reads at most RESPONSE_DEVICE_MAX replies; a
                // receive waiting longer than RECEIVE_TIME_OUT ends the round, so with no replies
                // a new broadcast goes out roughly every half second.
                int counts = RESPONSE_DEVICE_MAX;
                while (counts-- > 0) {
                    try {

                        // receive shrinks the packet length to the last reply's size, so the
                        // buffer is reset to its full 2048 bytes before each call.
                        recePack.setData(receData);
                        hostSocket.receive(recePack);
                        if (recePack.getLength() > 0){

                            if(parseRecivePack(recePack)){
                                onSearchFinish(mDeviceSet);
                                exit = true;
                                break;
                            }
                        }
                    } catch (SocketTimeoutException e) {//Timeout, re-broadcast
                        e.printStackTrace();
                        break;
                    }

                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            // A socket error ends the search but still reports whatever was collected.
            onSearchFinish(mDeviceSet);
        } finally {
            if (hostSocket != null) {
                hostSocket.close();
            }
        }

    }


    public abstract void onSearchStart();

    public abstract void onSearchFinish(Set result);

    private boolean parseRecivePack(DatagramPacket pack) {

        if (pack == null || pack.getAddress() == null) {
            return false;
        }

        if (pack.getData() == null) {
            return false;
        }

        DeviceBean device = null;
        // Decodes only the received getLength() bytes, so bytes left from an earlier, longer
        // reply in the buffer are not included.
        String tempData  = new String(pack.getData(), pack.getOffset(), pack.getLength());

        // The reply is split at the first '{' and the last '}': text before is the header, the
        // text between them is the JSON body.
        int bodyStart = tempData.indexOf("{");
        int bodyEnd = tempData.lastIndexOf("}");
        if (bodyStart < 0 || bodyEnd < bodyStart) {
            return false;
        }

        String headstring1 = tempData.substring(0,bodyStart);

        // The first digit run after the header's last ':' is the declared body length; a header
        // ending "Content-Length: 42\r\n\r\n" yields 42.
        String headstring2 = headstring1.substring( headstring1.lastIndexOf(":")+1);

        Pattern p = Pattern.compile("\\d+");//正则表达式,必须要，来过滤数字

        Matcher m = p.matcher(headstring2);

        if (!m.find()) {
            return false;
        }

        String headstring3 = m.group();//m.group()即为要截取的字符串（数字）

        // substring stops before bodyEnd, so the closing brace is added back.
        String bodystring = tempData.substring(bodyStart,bodyEnd)+"}";

        int bodyLength;
        try {
            bodyLength = Integer.valueOf(headstring3);
        } catch (NumberFormatException e) {
            return false;
        }

        // Compares the body's character count with the declared length, dropping replies whose
        // body is shorter or longer than announced.
        if ( bodystring.length() != bodyLength){
            return false;
        }

        LogUtils.e("==bodystring==="+bodystring);

        SearchResponse response = null;
        try {
            response = mGson.fromJson(bodystring,SearchResponse.class);
        }catch (Exception e){
            LogUtils.e("==e==="+e);
            e.printStackTrace();
        }

        if(response != null&&response.getWifi()!=null) {

        	String uid = response.getSerialNumber();//  Device ID
        	String ip4wifi = response.getWifi().getIpv4();// Device IP
        	String subnetmask4wifi = response.getWifi().getNetmask();// subnet mask

        	String ip4local = WifiAutoConnectManager.getIpAddress();

        	LogUtils.e("uid===="+uid+"===ip4wifi=="+ip4wifi+"==mmuid=="+mUid+"==benji="+ip4local);
        	if( ip4wifi != null && uid != null && !ip4wifi.equals("192.168.10.1") && uid.equals(mUid) ){
				device = new DeviceBean();
	            device.setName(uid);
	            device.setIp(ip4wifi);
        	}

		}

        if (device != null) {
            mDeviceSet.add(device);
            return true;
        }
        return false;
    }

    private byte[] packData(String ip4wifi) {

        // Builds HTTP-style text, one header per line, with the local address from
        // WifiAutoConnectManager in BindIpv4 and an empty body; getBytes uses the platform default
        // charset.
        String s1 = "GET /Update/Discovery HTTP/1.1 \r\n";
        String s2 = "HttpOverUdp: 1 \r\n";
        String s3 = "BindIpv4: "+ip4wifi+"\r\n";
        String s4 = "Content-Length: 0\r\n ";

        String paka = s1+s2+s3+s4;
        LogUtils.i("paka====="+paka);
        byte[] data= paka.getBytes();

        return data;
    }

    /**
     * Equality and hash use only ip, so beans with the same ip and different names count as one,
     * and ip must be non-null before a bean is hashed or compared.
     */
    public static class DeviceBean {
        String ip;
        String name;
        int port;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        @Override
        public int hashCode() {
            return ip.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof DeviceBean) {
                return ip.equals(((DeviceBean) obj).getIp());
            }
            return super.equals(obj);
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
