/*
 * Fills the logged-in user's UserLoggedInfo from one FQL multi-query. addHeaders sends three named
 * queries, and the participant_pics query selects from the #userinfo result. onResponse walks the
 * returned blocks by name. The userinfo block sets id, names, locale, timezone and phone fields,
 * the privacy block sets the phone-search privacy, and participant_pics sets the medium picture
 * URL. Afterwards a phrase string is picked from a table indexed by the phone-search privacy and
 * the phone-number privacy, both of which the loop may have just set.
 */
package unnamed;

import java.util.Hashtable;

public final class ProfileInfoQuery extends BaseBatchRequest {
    public final void onResponse(String response, BaseRecord data) throws ParseException {
        // The record passed in must be a UserLoggedInfo; it is updated in place, not replaced.
        UserLoggedInfo profile = (UserLoggedInfo) data;
        JsonObject json = new JsonObject(response);
        JsonArray dataArray = json.getJsonArray("data");
        // An empty data array returns before the phrase table is applied, so the phrase indexes
        // keep their previous value.
        if (dataArray.size() == 0) {
            return;
        }

        for (int i = 0; i < dataArray.size(); i++) {
            JsonObject item = dataArray.getJsonObject(i);
            JsonArray resultSet = item.getJsonArray("fql_result_set");
            if ("userinfo".equalsIgnoreCase(item.getString("name"))) {
                for (int j = 0; j < resultSet.size(); j++) {
                    JsonObject user = resultSet.getJsonObject(j);
                    profile.setTimezone(user.getDouble("timezone"));
                    profile.setUserId(user.getString("uid"));
                    profile.setFirstName(user.getString("first_name"));
                    profile.setLocale(user.getString("locale"));
                    profile.setFullName(user.getString("name"));
                    JsonArray phones = user.getJsonArray("phones");
                    // With exactly one phone, that phone is used whatever its privacy value.
                    if (phones.size() == 1) {
                        profile.setPhoneNumberShownToUser(phones.getJsonObject(0).getString("number"));
                        profile.setPhoneNumberByApi(profile.getPhoneNumberShownToUser());
                        profile.setPhoneNumberPrivacy(parsePrivacy(phones.getJsonObject(0).getString("privacy")));
                        // The country code arrives as a string; a non-numeric value throws
                        // NumberFormatException out of onResponse.
                        profile.setPhoneCountry(Integer.parseInt(phones.getJsonObject(0).getString("country_code")));
                    } else if (phones.size() > 1) {
                        // use the last phone with a known privacy setting
                        int bestIndex = -1;
                        // Each phone whose parsed value is not negative moves bestIndex forward,
                        // so the last such phone wins. EVERYONE parses to 0, so a phone marked
                        // EVERYONE always qualifies.
                        for (int p = 0; p < phones.size(); p++) {
                            String privacy = phones.getJsonObject(p).getString("privacy");
                            byte privacyValue = parsePrivacy(privacy);
                            if (privacyValue >= 0) {
                                bestIndex = p;
                            }
                        }

                        profile.setPhoneNumberShownToUser(phones.getJsonObject(bestIndex).getString("number"));
                        profile.setPhoneNumberByApi(profile.getPhoneNumberShownToUser());
                        profile.setPhoneNumberPrivacy(parsePrivacy(phones.getJsonObject(bestIndex).getString("privacy")));
                        profile.setPhoneCountry(Integer.parseInt(phones.getJsonObject(bestIndex).getString("country_code")));
                    } else {
                        // With no phones, both numbers become empty strings and privacy
                        // PRIVACY_VALUE_5; the phone country is left as it was.
                        profile.setPhoneNumberShownToUser("");
                        profile.setPhoneNumberByApi("");
                        profile.setPhoneNumberPrivacy(UserLoggedInfo.PRIVACY_VALUE_5);
                    }
                }
                // Skips the privacy and participant_pics checks, since a block has only one name.
                continue;
            }

            if ("privacy".equalsIgnoreCase(item.getString("name"))) {
                for (int j = 0; j < resultSet.size(); j++) {
                    JsonObject privacy = resultSet.getJsonObject(j);
                    // Only the selected option is used; if several rows were selected, the last
                    // one processed wins.
                    if (!privacy.getBoolean("is_currently_selected")) {
                        continue;
                    }

                    String privacyId = privacy.getString("id");
                    // Starts at 0; the first id keeps 0, the other two known ids map to constants,
                    // and any other id also stays 0.
                    byte privacyValue = 0;
                    if (!privacyId.equals("eyJ2YWx1ZSI6IkVWRVJZT05FIn0=")) {
                        if (privacyId.equals("eyJ2YWx1ZSI6IkZSSUVORFNfT0ZfRlJJRU5EUyJ9")) {
                            privacyValue = UserLoggedInfo.PRIVACY_VALUE_1;
                        } else if (privacyId.equals("eyJ2YWx1ZSI6IkFMTF9GUklFTkRTIn0=")) {
                            privacyValue = UserLoggedInfo.PRIVACY_VALUE_2_ALT;
                        }
                    }

                    profile.setPhoneSearchablePrivacy(privacyValue);
                }
            } else if ("participant_pics".equalsIgnoreCase(item.getString("name"))) {
                for (int j = 0; j < resultSet.size(); j++) {
                    JsonObject picture = resultSet.getJsonObject(j);
                    // With several rows, the URL from the last row is kept.
                    profile.setPictureUrlMedium(picture.getString("url"));
                }
            }
        }

        // Rows are indexed by phone-search privacy (0 to 2) and columns by phone-number privacy (0
        // to 5). Each entry joins localized strings with ";".
        String[][] phrases = new String[][]{{Localizer.getString((short) 32) + ";" + Localizer.getString((short) 21) + ";", Localizer.getString((short) 32) + ";" + Localizer.getString((short) 21) + ";", Localizer.getString((short) 33) + ";" + Localizer.getString((short) 22) + ";", Localizer.getString((short) 32) + ";" + Localizer.getString((short) 23) + ";", Localizer.getString((short) 32) + ";" + Localizer.getString((short) 25) + ";", Localizer.getString((short) 34) + ";" + Localizer.getString((short) 23) + ";"}, {Localizer.getString((short) 33) + ";" + Localizer.getString((short) 24) + ";", Localizer.getString((short) 33) + ";" + Localizer.getString((short) 24) + ";", Localizer.getString((short) 33) + ";" + Localizer.getString((short) 24) + ";" + Localizer.getString((short) 17), Localizer.getString((short) 33) + ";" + Localizer.getString((short) 24) + ";" + Localizer.getString((short) 18), Localizer.getString((short) 33) + ";" + Localizer.getString((short) 24) + ";" + Localizer.getString((short) 19), Localizer.getString((short) 34) + ";" + Localizer.getString((short) 24) + ";" + Localizer.getString((short) 18)}, {Localizer.getString((short) 33) + ";" + Localizer.getString((short) 24) + ";", Localizer.getString((short) 33) + ";" + Localizer.getString((short) 24) + ";", Localizer.getString((short) 33) + ";" + Localizer.getString((short) 24) + ";" + Localizer.getString((short) 17), Localizer.getString((short) 33) + ";" + Localizer.getString((short) 24) + ";" + Localizer.getString((short) 18), Localizer.getString((short) 33) + ";" + Localizer.getString((short) 24) + ";" + Localizer.getString((short) 19), Localizer.getString((short) 34) + ";" + Localizer.getString((short) 24) + ";" + Localizer.getString((short) 18)}};
        try {
            // Example: search privacy 1 and number privacy 3 pick row 1, column 3. Any value
            // outside the table throws, and the catch falls back to phrases[0][0].
            profile.setPhoneNumberPhraseIndexes(phrases[profile.getPhoneSearchablePrivacy()][profile.getPhoneNumberPrivacy()]);
        } catch (Exception e) {
            profile.setPhoneNumberPhraseIndexes(phrases[0][0]);
        }
    }

    /**
     * Maps the four known privacy strings and sends anything else to PRIVACY_VALUE_5. A null input
     * throws, because equals is called on it.
     */
    private static byte parsePrivacy(String privacyStr) {
        if (privacyStr.equals("SELF")) {
            return UserLoggedInfo.PRIVACY_VALUE_3;
        } else if (privacyStr.equals("CUSTOM")) {
            return UserLoggedInfo.PRIVACY_VALUE_4;
        } else if (privacyStr.equals("ALL_FRIENDS")) {
            return UserLoggedInfo.PRIVACY_VALUE_2;
        } else if (privacyStr.equals("EVERYONE")) {
            return 0;
        } else {
            return UserLoggedInfo.PRIVACY_VALUE_5;
        }
    }

    public final void addHeaders(Hashtable params) {
        // A single JSON object whose keys name the result blocks that onResponse matches; the
        // picture query needs the uid from the userinfo block and asks for size 66.
        String query = "{\"userinfo\":\"SELECT phones, uid, timezone, locale, name, first_name from user WHERE uid=me()\",\"privacy\":\"SELECT id, description, is_currently_selected FROM privacy_option WHERE user_id = me() and privacy_field = 'search_by_phone'\",\"participant_pics\":\"SELECT id, url FROM square_profile_pic WHERE size in (66) AND id in (SELECT uid FROM #userinfo)\"}";
        params.put("q", query);
        params.put("locale", Localizer.getCurrentBundle().name);
        params.put("access_token", SessionManager.getInstance().getUserLogin());
    }

    public final String getUrl() {
        return BoundsUtil.getGraphUrl() + "fql";
    }

    public final byte getMethod() {
        return 2;
    }
}
