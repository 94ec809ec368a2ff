/*
 * Uploads device contacts not synced before and remembers them so later runs skip them. sync loads
 * the stored hashes and keeps only numeric phone numbers on each contact. It hashes name plus
 * numbers with encodeItem and collects contacts whose hash is not stored into pendingList. It
 * sends them in a ContactSyncRequest, follows with a ContactNamesQuery for returned contacts, then
 * stores the new hashes. pushEnabled in settings becomes true after a completed sync and false on
 * failure or finishSync. requestSync and syncWithCallback queue tasks on a ViewSwitcher instead of
 * syncing directly.
 */
package unnamed;

public final class SyncManager
  implements Lifecycle
{
  private static SyncManager instance;
  private ObjectList pendingList;

  public SyncManager()
  {
    // Each new instance adds itself to the Lifecycle registry; clearInstance drops the cached
    // singleton so getInstance builds a fresh one.
    Lifecycle.registry.add(this);
  }

  public final void clearInstance()
  {
    instance = null;
  }

  public static SyncManager getInstance()
  {
    if (instance == null)
      instance = new SyncManager();
    return instance;
  }

  /**
   * Turns push off, saves synced users and the contact store asynchronously, and stamps
   * lastSyncTime.
   */
  public final void finishSync()
  {
    SessionManager.getInstance().session.settingsModel.pushEnabled = false;
    SessionManager.getInstance().close();
    new ContactSyncEnabledRequest(false).getMode();
    new SyncedUsers().saveAsync();
    new ContactsStore().saveAsync();
    this.pendingList = null;
    SessionManager.getInstance().session.settingsModel.lastSyncTime = System.currentTimeMillis();
    SessionManager.getInstance().close();
  }

  public final void requestSync(ViewSwitcher switcher)
  {
    switcher.enqueueWithResult(new SyncTask(this), null, null, null, false, false, (byte)0);
  }

  public final void sync(boolean forced)
  {
    try
    {
      if (forced)
        new ContactSyncEnabledRequest(true).getMode();
      ContactsStore store = new ContactsStore();
      store.load();
      ContactsStore storedContacts = store;
      ContactEntry entry = null;
      ContactEntry[] contacts = ContactProvider.getInstance().getContacts();
      this.pendingList = new ObjectList();
      if ((contacts != null) && (contacts.length != 0))
      {
        for (int i = 0; i < contacts.length; i++)
        {
          // drop entries that are not phone numbers
          for (int j = (entry = contacts[i]).getPhoneNumbers().size() - 1; j >= 0; j--)
            if (!isNumeric(entry.getPhoneNumbers().get(j).toString()))
              entry.getPhoneNumbers().removeAt(j);
          ContactEntry contact = entry;
          String hash = null;
          // Contacts with no name or no numbers left produce a null hash and are never sent.
          if ((hash = encodeItem(entry)) != null)
            if (!storedContacts.contactList.contains(hash))
              this.pendingList.add(contact);
        }

      }

      if ((this.pendingList != null) && (this.pendingList.size() != 0))
      {
        try
        {
          ContactSyncRequest response = new ContactSyncRequest(this.pendingList);
          response.getMode();
          if ((response.contacts != null) && (response.contacts.size() != 0))
          {
            ContactNamesQuery namesQuery = new ContactNamesQuery(response.contacts);
            namesQuery.getMode();
            response.contacts = null;
          }
        }
        catch (Exception ignored)
        {
          // A failed request leaves nothing to record, so these contacts stay unstored and are
          // retried next sync.
          this.pendingList = null;
        }
        catch (Error ignored)
        {
          this.pendingList = null;
        }

      }

      ContactsStore storedContacts2 = store;
      if (this.pendingList != null)
      {
        for (int k = 0; k < this.pendingList.size(); k++)
        {
          ContactEntry contact = (ContactEntry)this.pendingList.get(k);
          String hash = null;
          hash = encodeItem(contact);
          // Hashes are stored only after the request completed, which keeps failed contacts
          // eligible for later runs.
          storedContacts2.contactList.add(hash);
        }
      }

      storedContacts2.saveAsync();
      this.pendingList = null;
      SessionManager.getInstance().session.settingsModel.lastSyncTime = System.currentTimeMillis();
      SessionManager.getInstance().close();
      SessionManager.getInstance().session.settingsModel.pushEnabled = true;
      SessionManager.getInstance().close();
    }
    catch (Exception e)
    {
      // Push is turned off before the exception is rethrown to the caller.
      SessionManager.getInstance().session.settingsModel.pushEnabled = false;
      SessionManager.getInstance().close();
      throw e;
    }
  }

  public final void syncWithCallback(ViewSwitcher switcher, boolean forced, Callback result)
  {
    // Forced syncs are queued with priority byte 0, others with 3; result is wrapped separately
    // for the true and false outcomes.
    switcher.enqueueWithResult(new ForcedSyncTask(this, forced), new TrueCallback(result), new FalseValueForwarder(result), null, false, false, forced ? (byte)0 : 3);
  }

  public static String encodeItem(ContactEntry contactEntry)
  {
    // Example: name "Ann" with numbers "+15" and "22" gives the UTF-8 hex digest of "Ann+1522"; a
    // changed name or number yields a new hash and a new upload.
    if ((contactEntry == null) || (contactEntry.getPhoneNumbers() == null) || (contactEntry.getPhoneNumbers().size() == 0) || (contactEntry.getDisplayName() == null) || (contactEntry.getDisplayName().equals("")))
    {
      return null;
    }
    MD5Digest2 digest = new MD5Digest2();
    String combinedData = "";
    for (int i = 0; i < contactEntry.getPhoneNumbers().size(); i++)
    {
      Object emailItem = contactEntry.getPhoneNumbers().get(i);
      combinedData = new StringBuffer().append(combinedData).append(emailItem.toString()).toString();
    }
    // Numbers whose text is empty leave nothing to hash, so the contact is skipped.
    if (combinedData.length() == 0)
      return null;
    String inputValue = new StringBuffer().append(contactEntry.getDisplayName()).append(combinedData).toString();
    return digest.hexDigest(inputValue, "UTF-8");
  }

  private static boolean isNumeric(String val)
  {
    if ((val == null) || (val.length() == 0))
      return false;
    try
    {
      // Spaces and one leading plus are dropped before parsing: "+1 555 0100" passes, "555-0100"
      // fails, and an all-space value throws at charAt and returns false.
      val = BoundsUtil.replaceAll(val, " ", "");
      if (val.charAt(0) == '+') {
        val = val.substring(1);
      }
      Long.parseLong(val);
      return true;
    }
    catch (Exception e) {
    }
    return false;
  }
}
