/*
 * Reads five consecutive reply strings and keeps only the fourth as productCode.
 */
package unnamed;

import com.nokia.mid.s40.codec.DataDecoder;

public final class ProductInfo
{
    public final String productCode;

    ProductInfo(DataDecoder dataDecoder)
    {
        dataDecoder.getString(10);
        dataDecoder.getString(10);
        dataDecoder.getString(10);
        productCode = dataDecoder.getString(10);
        dataDecoder.getString(10);
    }
}
