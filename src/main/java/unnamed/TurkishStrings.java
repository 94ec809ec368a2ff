/*
 * Supplies Turkish user-interface text to a Localizer by returning one fixed array of strings from
 * loadStrings. The array carries no keys, so each text is identified only by its index. Entries
 * include button labels, dialog and error messages, month and weekday names, and format patterns
 * with numbered placeholders such as {0} and {1}. Nothing is cached here, because each call to
 * loadStrings allocates a new array.
 */
package unnamed;

/**
 * Declared final, so no subclass can override loadStrings or change the table this class supplies.
 */
public final class TurkishStrings extends Localizer {
  /**
   * This method is protected and final. It can be called from the same package or through
   * Localizer's own code, and it cannot be overridden further. It reads no fields and takes no
   * input, so every call returns an array with the same contents.
   */
  protected final String[] loadStrings() {
    // Entries are positional. Inserting, removing or reordering one shifts the index of every
    // entry after it, so changes should replace text in place. The "-" entries and the single null
    // after "Ocak" still occupy slots and count toward the positions of everything that follows.
    // Identical texts, such as the repeated "Bir sorun oluştu" message or "Tamam", sit at separate
    // indices, so editing one leaves the others unchanged. Months run from December back to
    // January, so month m counted from 1 sits at index 43 − m: January is at 42 and December at
    // 31. The weekday abbreviations are not in calendar order either. Placeholder order can differ
    // from argument order. "{1} {0}" at index 19 emits the second argument first, and the final
    // entry "{0} {2} {1}" places the third argument in the middle. Texts split across lines with +
    // are compile-time constants joined into one entry, so a split never adds an index.
    return new String[] {
      "{0} adresini telefonunun internet tarayıcısından açabilirsin.", "Sil", "-", "-", "-", "-", "-", "-", "-", "-",
      "-", "-", "-", "-", "-", "-", "-", "{0}, {1}", "{0}:{1}", "{1} {0}", "-", "Tamam", "-", "-", "-", "-", "-", "-",
      "-", "-", "-", "Aralık", "Kasım", "Ekim", "Eylül", "Ağustos", "Temmuz", "Haziran", "Mayıs", "Nisan", "Mart",
      "Şubat", "Ocak", null, "Numarayı onayla", "Birini Messenger'da bulmak için telefon numarasını gir.",
      "Kişi ekle", "Durdur", "Yükleniyor...",
          "İnternet bağlantısı yok. Lütfen bağlantını kontrol edip tekrar dene.",
          "Bir sorun oluştu. Lütfen tekrar dene.",
          "Bir sorun oluştu. Lütfen tekrar dene.",
          "Bir sorun oluştu. Lütfen tekrar dene.", "Kod",
          "Telefonuna bir kod gönderildi.", "Onay Kodu",
          "Telefon numaran onaylanıyor...", "Messenger'da başka kimlerin olduğunu görebilmen için kişilerin sürekli " +
            "senkronize edilecektir. Kişilerini senkronize etmen, arkadaşlarının Facebook'ta seninle bağlantı " +
            "kurmasına da yardımcı olur.",
         "Hesabına bağlanmak için lütfen bir güvenlik kodu gir.", "{0} numaralı telefona gönderilen kodu da " +
           "girebilirsin.", "Bu numarayı Facebook'ta sadece arkadaşların görebilir.",
         "Bu numarayı Facebook'ta sadece sen görebilirsin.", "Bu durum, numaranı Facebook'ta kimlerin " +
           "görebildiğini değiştirmez.", "Daha Fazla Bilgi Al",
         "Telefon numaranı bilenler seni rehberine ekleyebilir.", "Telefon numaranı bilenler seni rehberine " +
           "ekleyebilir, ancak bu numarayı Facebook'ta sadece arkadaşların görebilir.", "Telefon numaranı bilenler " +
           "seni rehberine ekleyebilir, ancak bu numarayı Facebook'ta sadece sen görebilirsin.",
         "İletişim kurmak için Facebook'ta arkadaş olmanız gerekmediğinden dolayı, Facebook ayarın numaranı bilen " +
           "herkesin seni numaranı aratarak bulmasına izin verecek şekilde genişleyecek.",
         "Telefon numaranı bilenler seni rehberine ekleyebilir, ancak bu durum numaranı Facebook'ta kimlerin " +
           "görebildiğini değiştirmez.", "Şimdi değil", "Facebook'ta yok musun?", "Tekrar Gönder",
         "Facebook ile Giriş Yap", "Kişileri Senkronize Et", "Telefonundaki herkese mesaj gönderebilirsin",
         "İnsanların sana ulaşabileceği numara bu mu?", "Numaran güncel mi?",
         "İnsanlar sana hangi numaradan ulaşabilir?", "Messenger'dasın!",
         "Mavi Messenger simgesine sahip herkese anında erişilebilir.", "Sadece Sen", "{0} üzerinden gönderildi", "Devam", "Tamam", "Bu konuşmaya ad ver",
         "Bu konuşmaya ad ver", "Diğer...", "Şu anda gösterilecek konuşma yok", "Yardım",
         "Uygulamadaki sesler", "Lisanslar", "Bildirimler", "Gizlilik", "Telefon rehberindeki kişileri Messenger ile " +
            "senkronize et?", "Tüm kişileri kaldır ve senkronizasyonu durdur?", "Kişileri senkronize et",
         "Hizmet koşulları", "E-posta veya telefon numarası", "Şifre", "Ara...", "Mesaj yaz...", "Telefon numarası",
         "Cum", "Pzt", "Cts", "Pzr", "Prş", "Sal", "Çrş", "Yenile", "Ayarlar", "Kamera", "Galeri", "Mesajı ilet",
         "Fotoğrafı göster", "Metni kopyala", "Mesajı sil", "Metni yapıştır", "Konuşmayı sil", "Konuşmayı sessize al",
         "Konuşmaya ad ver", "Kişileri gör", "Konuşmadan çık", "Tekrar dene", "Grup fotoğrafını belirle",
         "Ülke seç", "Gör", "Yeni mesaj",
            "Anında ilet bildirimleri açılırken bir sorun oluştu. Lütfen tekrar dene.",
            "Anında ilet bildirimleri kapatılırken bir sorun oluştu. Lütfen tekrar dene.",
            "Anında ilet bildirimleri almak için, bir bildirim uygulaması yüklemen gerekiyor. Devam et?",
            "Ayarlar", "Kişi Ekle", "Konuşmadaki Kişiler", "Uygulama Güncellemelerini Kontrol Et",
            "Uygulama güncellenemedi. Lütfen daha sonra tekrar dene.",
            "Messenger için bazı güncellemeler var. Şimdi güncellensin mi?", "Messenger zaten güncel.",
            "Messenger'ı kullanmaya devam etmek için, uygulamayı güncellemen gerekiyor. Şimdi güncellensin mi?",
         "İnternet bağlantısı yok", "Bağlanıyor", "Bağlandı", "Mesaj iletildi.",
            "{0} zaten Messenger'daki kişilerin arasında.", "{0} Messenger'daki bir kişiyle eşleşmedi.",
            "{0} Messenger'da kişilerine eklendi.", "{0} kişi seçildi", "{0} kişi seçildi", "Görüldü: {0}",
         "Herkes gördü", "{0} gördü - {1}", "Bu konuşma için bildirimler", "Fotoğraf açılamadı",
         "{0} - yazıyor...", "AÇIK", "KAPALI", "1 Saat KAPALI", "Şu ana kadar KAPALI: 08:00", "MESSENGER",
         "FACEBOOK", "Mesajı ilet", "Telefon numarasını geç?",
            "Telefon numaranı eklemen, numaranı bilen arkadaşlarının seni Messenger'da bulmasına yardımcı olur.",
            "Konuşmanın tamamını sil?",
            "Bu işlem, konuşma geçmişini kalıcı olarak silecektir. Silmek istiyor musun?", "Mesajı sil?",
            "Bu işlem mesajı kalıcı olarak silecektir. Silmek istiyor musun?", "Sorun Bildir",
            "Lütfen ne yapmaya çalıştığını ve sorunun ne olduğunu açıkla.",
            "Telefonun ve uygulama hakkındaki bilgiler dahil edilir.", "Sorunu açıkla",
         "Bildirim sesleri", "Hata", "Lütfen tekrar giriş yap.", "Konuşmadan çıkmak istiyor musun?",
            "Konuşmadan ayrılırsan, başka mesaj almayacaksın. Devam edecek misin?",
            "Veri Kullanımı İlkesi", "{0} gördü", "Site", "Mobil", "{0} sn. önce aktifti", "{0} dk. önce aktifti",
            "{0} saat önce aktifti",
         "Şu an aktif", "{0} sn.", "{0} dk.", "{0} saat", "Şu an aktif", "Genel Görüş",
         "Kötüye Kullanımı Şikayet Et",
         "Messenger'dan çık ve tarayıcıyı aç?", "Veri bağlantısı ücretli olabilir.", "Messenger'dan ayrıldığında, " +
           "veri bağlantısı ücretli olabilir.", "ÜCRETSİZ",
            "{0} kişi eklendi", "{0} kişilerine eklendi", "{0} ve {1} diğer kişi eklendi",
            "{0} ve {1} diğer kişi eklendi", "Hiç eşleşme bulunamadı.", "Henüz hiç mesajın yok.",
            "Bir daha uyarma",
         "Bağlantıyı aç", "Sonraki sayfa", "Önceki sayfa", "Şifreni unuttun mu?", "Önceki", "İleri", "Kişiler",
         "Gönder", "-", "-", "-", "-", "-", "-", "-", "-", "Üzgünüz, devam etmek için yeterli bellek yok.",
         "{0} {2} {1}"
        };
  }
}
