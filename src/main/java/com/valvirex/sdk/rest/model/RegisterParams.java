/*
 * Carries the user-entered registration fields between Android components as a Parcelable, writing
 * and reading six strings in a fixed order. toRegisterParamsJson maps the same values onto a
 * RegistrationRequest that wraps a RegistrationRequestUser, and encodes it to JSON through
 * JsonEncoder.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvirex.util.JsonEncoder;

public class RegisterParams implements Parcelable {

    private String cellPhone;
    private String displayName;
    private String loginIdentifier;
    private String password;
    private String profilePicture;
    private String verificationCode;

    public static final Parcelable.Creator<RegisterParams> CREATOR = new Parcelable.Creator<RegisterParams>() {

        @Override
        public RegisterParams createFromParcel(Parcel source) {
            return new RegisterParams(source);
        }

        @Override
        public RegisterParams[] newArray(int size) {
            return new RegisterParams[size];
        }
    };

    /**
     * The six reads feed the main constructor's parameters in order: login identifier, password,
     * verification code, display name, cell phone, profile picture. This must match the write
     * order in writeToParcel, or values land in the wrong fields.
     */
    public RegisterParams(Parcel p) {
        this(p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString());
    }

    /**
     * Parameter order differs from the field declaration order above. Positional callers must
     * follow this signature, as the Parcel constructor does.
     */
    public RegisterParams(String loginIdentifier, String password, String verificationCode, String displayName,
            String cellPhone,
            String profilePicture) {
        this.loginIdentifier = loginIdentifier;
        this.password = password;
        this.verificationCode = verificationCode;
        this.displayName = displayName;
        this.cellPhone = cellPhone;
        this.profilePicture = profilePicture;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLoginIdentifier() {
        return loginIdentifier;
    }

    public String getPassword() {
        return password;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLoginIdentifier(String loginIdentifier) {
        this.loginIdentifier = loginIdentifier;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    /**
     * Splits the values across two objects. The login identifier, password and verification code
     * go on the request, while cell phone, display name and picture go on the nested user. A new
     * pair is built on every call.
     */
    public String toRegisterParamsJson() {
        RegistrationRequest registrationRequest = new RegistrationRequest();
        RegistrationRequestUser user = new RegistrationRequestUser();
        user.setCellPhone(this.getCellPhone());
        // Always sends debug as false and id as 0, whatever was set on this object, since neither
        // has a field here.
        user.setDebug(false);
        user.setDisplayName(this.getDisplayName());
        user.setId(0l);
        user.setProfilePicture(this.getProfilePicture());
        registrationRequest.setVerificationCode(this.getVerificationCode());
        registrationRequest.setLoginIdentifier(this.getLoginIdentifier());
        registrationRequest.setPassword(this.getPassword());
        registrationRequest.setUser(user);
        return JsonEncoder.toJson(registrationRequest);
    }

    @Override
    public String toString() {
        return "RegisterParams [loginIdentifier=" + loginIdentifier + ", password=" + password + ", verificationCode="
                + verificationCode
                + ", displayName=" + displayName + ", cellPhone=" + cellPhone + ", profilePicture=" + profilePicture
                + "]";
    }

    /**
     * The write order here defines the parcel layout that the Parcel constructor reads back
     * positionally.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginIdentifier);
        dest.writeString(password);
        dest.writeString(verificationCode);
        dest.writeString(displayName);
        dest.writeString(cellPhone);
        dest.writeString(profilePicture);
    }
}
