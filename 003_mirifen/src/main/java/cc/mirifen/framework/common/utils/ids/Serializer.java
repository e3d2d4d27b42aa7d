/*
 * Turns objects into bytes and back with Java serialization. Any failure is wrapped in an
 * IllegalArgumentException that keeps the original cause.
 */
package cc.mirifen.framework.common.utils.ids;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 消息体的java序列化
 */
public class Serializer {

    public static byte[] serialize(Object obj) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(bos)) {
            oos.writeObject(obj);
        } catch (IOException e) {
            throw new IllegalArgumentException("序列化失败", e);
        }
        // The bytes are read only after the try block has closed the stream, which flushes its
        // buffered data into bos.
        return bos.toByteArray();
    }

    public static Object deserialize(byte[] bytes) {
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            // If the stored object's class is not on the classpath, the ClassNotFoundException is
            // wrapped below.
            return ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("反序列化失败", e);
        }
    }
}
