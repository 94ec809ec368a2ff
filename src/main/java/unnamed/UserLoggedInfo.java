/*
 * The logged-in user's profile. It adds timezone, phone, privacy and locale fields to UserModel
 * and streams all of them through DataOutputStream and DataInputStream. writeTo and readFrom must
 * keep exactly the same field order and types, since the stream has no field tags. Moving one
 * field in only one of them shifts every later read. copyToBase turns the user into a plain
 * UserModel with just the core identity fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class UserLoggedInfo extends UserModel
{
  public static byte PRIVACY_VALUE_1 = 1;
  public static byte PRIVACY_VALUE_2 = 2;
  /**
   * Holds the same value as PRIVACY_VALUE_2, so the two cannot be told apart by value.
   */
  public static byte PRIVACY_VALUE_2_ALT = 2;
  public static byte PRIVACY_VALUE_3 = 3;
  public static byte PRIVACY_VALUE_4 = 4;
  public static byte PRIVACY_VALUE_5 = 5;
  private double timezone;
  private int phoneCountry;
  private String phoneNumberShownToUser;
  private String editedPhoneNumber;
  private String phoneNumberByApi;
  private byte phoneNumberPrivacy;
  private byte phoneSearchablePrivacy;
  private String verificationPhoneCountryCode;
  private String phoneNumberPhraseIndexes;
  private String locale;

  public final byte getPhoneSearchablePrivacy()
  {
    return this.phoneSearchablePrivacy;
  }

  /**
   * Only display name, full name, id and messenger flag are copied, and the display name goes into
   * firstName. Phone, timezone, locale and pictures are left at the UserModel defaults.
   */
  public final UserModel copyToBase()
  {
    UserModel localUserModel = new UserModel();
    localUserModel.setFirstName(getDisplayName());
    localUserModel.setFullName(getFullName());
    localUserModel.setUserId(getUserId());
    localUserModel.setMessengerUser(isMessengerUser());
    return localUserModel;
  }

  /**
   * The name argument is unused. Order: id, full name, medium picture URL, messenger flag, first
   * name, seenUntil, timezone, phone country, three phone strings, searchable privacy, number
   * privacy, phrase indexes, verification code, locale.
   */
  public final void writeTo(DataOutputStream stream, String name)
  {
    try
    {
      stream.writeLong(super.userId);
      BaseRecord.writeString(this.fullName, stream);
      BaseRecord.writeString(super.pictureUrlMedium, stream);
      stream.writeBoolean(this.messengerUser);
      BaseRecord.writeString(super.firstName, stream);
      stream.writeLong(this.seenUntil);
      stream.writeDouble(this.timezone);
      stream.writeInt(this.phoneCountry);
      BaseRecord.writeString(this.phoneNumberShownToUser, stream);
      BaseRecord.writeString(this.editedPhoneNumber, stream);
      BaseRecord.writeString(this.phoneNumberByApi, stream);
      stream.writeByte(this.phoneSearchablePrivacy);
      stream.writeByte(this.phoneNumberPrivacy);
      BaseRecord.writeString(this.phoneNumberPhraseIndexes, stream);
      BaseRecord.writeString(this.verificationPhoneCountryCode, stream);
      BaseRecord.writeString(this.locale, stream);
    }
    catch (Throwable thrown)
    {
      // Checked IOExceptions leave this method unwrapped, even though writeTo declares none. The
      // throw keyword lets the statement end the catch without a return.
      throw rethrowUnchecked(thrown);
    }
  }

  /**
   * Reads back in the order writeTo wrote.
   */
  public final void readFrom(DataInputStream stream, String name)
    throws IOException
  {
    super.userId = stream.readLong();
    this.fullName = BaseRecord.readString(stream);
    super.pictureUrlMedium = BaseRecord.readString(stream);
    this.messengerUser = stream.readBoolean();
    super.firstName = BaseRecord.readString(stream);
    // The small picture URL is not part of the stream, so every read resets it to an empty string.
    super.pictureUrlSmall = "";
    this.seenUntil = stream.readLong();
    this.timezone = stream.readDouble();
    this.phoneCountry = stream.readInt();
    this.phoneNumberShownToUser = BaseRecord.readString(stream);
    this.editedPhoneNumber = BaseRecord.readString(stream);
    this.phoneNumberByApi = BaseRecord.readString(stream);
    // Searchable privacy comes before number privacy, matching the write order, even though the
    // fields are declared the other way round.
    this.phoneSearchablePrivacy = stream.readByte();
    this.phoneNumberPrivacy = stream.readByte();
    this.phoneNumberPhraseIndexes = BaseRecord.readString(stream);
    this.verificationPhoneCountryCode = BaseRecord.readString(stream);
    this.locale = BaseRecord.readString(stream);
  }

  public final String getPhoneNumberByApi()
  {
    return this.phoneNumberByApi;
  }

  public final void setPhoneNumberByApi(String phoneNumberByApi)
  {
    this.phoneNumberByApi = phoneNumberByApi;
  }

  public final String getVerificationPhoneCountryCode()
  {
    return this.verificationPhoneCountryCode;
  }

  public final void setVerificationPhoneCountryCode(String verificationPhoneCountryCode)
  {
    this.verificationPhoneCountryCode = verificationPhoneCountryCode;
  }

  public final void setPhoneSearchablePrivacy(byte phoneSearchablePrivacy)
  {
    this.phoneSearchablePrivacy = phoneSearchablePrivacy;
  }

  public final double getTimezone()
  {
    return this.timezone;
  }

  public final void setTimezone(double d)
  {
    this.timezone = d;
  }

  public final int getPhoneCountry()
  {
    return this.phoneCountry;
  }

  public final String getPhoneNumberPhraseIndexes()
  {
    return this.phoneNumberPhraseIndexes;
  }

  public final void setPhoneNumberPhraseIndexes(String phoneNumberPhraseIndexes)
  {
    this.phoneNumberPhraseIndexes = phoneNumberPhraseIndexes;
  }

  public final void setPhoneCountry(int phoneCountry)
  {
    this.phoneCountry = phoneCountry;
  }

  public final String getPhoneNumberShownToUser()
  {
    return this.phoneNumberShownToUser;
  }

  public final void setPhoneNumberShownToUser(String phoneNumberShownToUser)
  {
    this.phoneNumberShownToUser = phoneNumberShownToUser;
  }

  public final String getEditedPhoneNumber()
  {
    return this.editedPhoneNumber;
  }

  public final void setEditedPhoneNumber(String editedPhoneNumber)
  {
    this.editedPhoneNumber = editedPhoneNumber;
  }

  public final byte getPhoneNumberPrivacy()
  {
    return this.phoneNumberPrivacy;
  }

  public final void setPhoneNumberPrivacy(byte phoneNumberPrivacy)
  {
    this.phoneNumberPrivacy = phoneNumberPrivacy;
  }

  public final String toString()
  {
    // Only the fields added here are printed, with none of the inherited id or name fields.
    return new StringBuffer().append("UserLoggedInfo [timezone=").append(this.timezone).append(", phonecountry=").append(this.phoneCountry).append(", verificationPhoneCountryCode=").append(this.verificationPhoneCountryCode).append(", phoneSearchablePrivacy=").append(this.phoneSearchablePrivacy).append(", phoneNumberPrivacy=").append(this.phoneNumberPrivacy).append(", phoneNumberPhraseIndexes=").append(this.phoneNumberPhraseIndexes).append(", phoneNumberShownToUser=").append(this.phoneNumberShownToUser).append(", editedPhoneNumber=").append(this.editedPhoneNumber).append(", phoneNumberByAPI=").append(this.phoneNumberByApi).append(", locale=").append(this.locale).append("]").toString();
  }

  public final void setLocale(String l)
  {
    this.locale = l;
  }

  /**
   * A null locale gives "", while an unusable locale gives null. For "en_US" the underscore is at
   * index 2, so the result is element 1 of the split, "US".
   */
  public final String getCountry()
  {
    if (this.locale == null)
      return "";

    // No underscore (-1), or an underscore at index 0 or 1, returns null before any split. So
    // "e_US" gives null.
    if (this.locale.indexOf("_") <= 1)
      return null;

    try
    {
      // Any exception from the split or the index, such as a split with one piece, falls through
      // to null.
      return ListNode.split(this.locale, '_')[1];
    }
    catch (Exception e)
    {
    }

    return null;
  }

  // Rethrows any throwable, checked ones included, without wrapping it
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
  {
    // The cast to T is erased at runtime, so it never throws ClassCastException. The original
    // throwable is thrown as is.
    throw (T) thrown;
  }
}
