/*
 * Wraps a java.util.UUID for scripts. The "UUID" constructor parses its first argument or falls
 * back to a freshly generated random value, and each invoke handler reads one property of that
 * fixed value while ignoring its argument data.
 */
package priv.seventeen.artist.arcartx.shimmer.callable.object;

import java.util.UUID;

import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerInvokeHandler;
import priv.seventeen.artist.arcartx.shimmer.annotations.ShimmerObjectConstructor;
import priv.seventeen.artist.arcartx.shimmer.callable.InvocationData;
import priv.seventeen.artist.arcartx.shimmer.object.IShimmerObject;

/**
 * UUID对象
 */
public class UUIDObject implements IShimmerObject {
    private final UUID uuid;

    /**
     * UUID对象的构造函数
     *
     * @param iData 该对象需要的参数
     */
    @ShimmerObjectConstructor("UUID")
    public UUIDObject(InvocationData iData) {
        if (iData.size() >= 1) {
            UUID temp;
            // Any exception, whether from reading the argument or from a malformed string, is
            // caught and replaced by a random UUID, so bad text does not stop construction.
            try {
                temp = UUID.fromString(iData.get(0).stringValue());
            } catch (Exception e) {
                temp = UUID.randomUUID();
            }
            uuid = temp;
        } else {
            // Calling with no arguments also yields a random UUID rather than a fixed default, so
            // two such constructions differ.
            uuid = UUID.randomUUID();
        }
    }

    @Override
    public String stringValue() {
        return uuid.toString();
    }

    @Override
    public String getTypeName() {
        return "uuid";
    }

    /**
     * 获取UUID的MSB
     *
     * @param iData           调用时需要的参数
     * @return                结果
     */
    @ShimmerInvokeHandler("getMostSignificantBits")
    public long getMostSignificantBits(InvocationData iData) {
        return uuid.getMostSignificantBits();
    }

    /**
     * 获取UUID的LSB
     *
     * @param iData           调用时需要的参数
     * @return                结果
     */
    @ShimmerInvokeHandler("getLeastSignificantBits")
    public long getLeastSignificantBits(InvocationData iData) {
        return uuid.getLeastSignificantBits();
    }

    /**
     * 获取UUID的版本
     *
     * @param iData           调用时需要的参数
     * @return                结果
     */
    @ShimmerInvokeHandler("version")
    public int version(InvocationData iData){
        // UUID.randomUUID produces version 4, so both fallback paths report 4 here, while a parsed
        // string reports the version its digits encode.
        return uuid.version();
    }

    /**
     * 获取UUID的变体
     *
     * @param iData           调用时需要的参数
     * @return                结果
     */
    @ShimmerInvokeHandler("variant")
    public int variant(InvocationData iData){
        return uuid.variant();
    }
}
