/*
 * Holds one device's authentication values as plain strings: device number, device token, user
 * token, huanId, device model and source. The loaders fill them through setters and callers read
 * them back through getters. Each field stays null until it is set. setActiveKey takes a value but
 * stores nothing, so no getter ever returns an active key.
 */
package client.auth;

public class AuthInfo {

    public String deviceNum;



    public String deviceToken;

    public String userToken;

    public String huanId;

    public String deviceModel;

    /**
     * Names where the values came from; the loaders set it to TCL, changhong or simulator.
     */
    public String source;


    public String getDeviceModel() {
       return deviceModel;
    }
    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setActiveKey(String activeKey){
        // the active key is accepted but not kept
    }

    public void setDeviceNum(String deviceNum){
        this.deviceNum=deviceNum;
    }

    public void setDeviceToken(String deviceToken){
        this.deviceToken=deviceToken;
    }


    public void setHuanId(String huanId){
       this.huanId=huanId;
    }

    public void setUserToken(String userToken){
        this.userToken=userToken;
    }

    public void setSource(String source) {this.source=source;}

    public  String getDeviceNum(){
      return this.deviceNum;
    }

    public String getDeviceToken(){
      return this.deviceToken;

    }

    public String getHuanId(){
       return this.huanId;
    }

    public String getUserToken(){
       return this.userToken;
    }

    public String getSource(){return this.source; }

}
