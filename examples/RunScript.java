import java.nio.file.Files;
import java.nio.file.Path;

import priv.seventeen.artist.arcartx.shimmer.compiler.ShimmerCompiler;
import priv.seventeen.artist.arcartx.shimmer.exception.ShimmerException;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.Context;
import priv.seventeen.artist.arcartx.shimmer.runtime.context.GlobalStorage;
import priv.seventeen.artist.arcartx.shimmer.runtime.node.IValue;

/**
 * An example host: runs a script file and prints what reaches its client and server listeners.
 * After `mvn -B package`: java -cp target/classes examples/RunScript.java FILE
 */
public class RunScript {
    public static void main(String[] args) throws Exception {
        GlobalStorage storage = new GlobalStorage(
                (key, value) -> System.out.println("client." + key + " = " + value.stringValue()),
                (key, value) -> System.out.println("server." + key + " = " + value.stringValue()));
        try {
            IValue<?> result = ShimmerCompiler.compile(Files.readString(Path.of(args[0]))).invoke(new Context(storage), null);
            System.out.println("=> " + result.stringValue());
        } catch (ShimmerException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }
}
