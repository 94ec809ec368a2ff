/*
 * Client for the product-info local message service: getProductInfo sends a ReadProductInfo event
 * tagged with a transaction id, checks that the reply status equals OK, and builds a ProductInfo
 * from the rest of the reply. Errors are rethrown unchecked.
 */
package unnamed;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;

import java.io.IOException;

import javax.microedition.io.Connection;

public final class ProductInfoClient extends LocalMessageConnection implements Connection {
  private static final String[] noSubscriptions = new String[0];
  
  public static ProductInfoClient getInstance()
  {
      ProductInfoClient connection = new ProductInfoClient();
      connection.open();
      return connection;
  }
  
  protected ProductInfoClient()
  {
      super("localmsg://nokia.product-info", "1.1", noSubscriptions);
  }
  
  @Override
  public final void close() {
    super.close();
  }
  
  public final ProductInfo getProductInfo()
  {
      try {
          DataEncoder parentData = new DataEncoder("Conv-BEB");
          String eventName = "ReadProductInfo";
          
          ensureOpen();
          parentData.putStart(0x0e, "event");
          parentData.put(13, "name", eventName);
          // The id is narrowed to short, and the same value is both encoded and passed to
          // sendAndReceive, so they agree even when narrowing wraps: 40000 becomes -25536.
          short transactionId = (short)nextTransactionId();
          parentData.put(5, "trans_id", transactionId);
          parentData.putEnd(0x0e, "event");
      
          DataDecoder result = sendAndReceive(parentData.getData(), transactionId);
          if(!result.getString(10).equals("OK"))
              throw new IOException();
          // ProductInfo consumes exactly the five strings after the status, leaving the outer
          // element to be closed next.
          ProductInfo info = new ProductInfo(result);
          result.getEnd(0x0e);
          return info;
      }
      catch (Throwable t) {
          throw sneakyThrow(t);
      }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
  {
      throw (T) t;
  }
}
