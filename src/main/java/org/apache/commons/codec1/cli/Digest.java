/*
 * Command-line tool that hashes inputs with one named algorithm, or with every available
 * algorithm, and prints hex digests. The constructor splits the arguments into the algorithm name
 * and the inputs, and run() chooses the digester. run(prefix, digester) then routes each input: a
 * regular file is hashed by its content, and a directory has its direct regular files hashed. Any
 * other argument is hashed as the bytes of the text itself in the default charset, and with no
 * inputs at all, standard input is hashed.
 */
package org.apache.commons.codec1.cli;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.codec.digest.MessageDigestAlgorithms;

/**
  * Provides direct access to the digest routines from the command line.
  */
public class Digest {

    /**
     * Digests the given inputs with the algorithm named by the first argument.
     * 
     * @param args
     *            algorithm name followed by the data sources.
     * @throws IOException
     */
    public static void main(final String[] args) throws IOException {
        new Digest(args).run();
    }

    /**
     * What to apply the digest algorithm on (file, directory or data string).
     */
    public final String[] inputs;

    /**
     * What digest algorithm to use.
     */
    public final String algorithm;

    /**
     * Copy of the command-line arguments as passed; for toString().
     */
    public final String[] args;

    public Digest(final String[] args) {
        if (args == null) {
            throw new IllegalArgumentException("args");
        }
        if (args.length == 0) {
            throw new IllegalArgumentException(String.format("Usage: java %s [algorithm] [FILE|DIRECTORY|string] ...",
                    Digest.class.getName()));
        }
        this.args = args;
        this.algorithm = args[0];
        // With only the algorithm argument, inputs stays null, which run(prefix, digester) treats
        // as a request to read standard input.
        if (args.length <= 1) {
            this.inputs = null;
        } else {
            this.inputs = new String[args.length - 1];
            System.arraycopy(args, 1, this.inputs, 0, this.inputs.length);
        }
    }

    private void println(final String prefix, final byte[] digest) {
        println(prefix, digest, null);
    }

    /**
     * Lines for files end with two spaces and the name. String and standard-input digests print
     * only the prefix and the hex.
     */
    private void println(final String prefix, final byte[] digest, final String fileName) {
        System.out.println(new StringBuilder(prefix).append(Hex.encodeHexString(digest)).append(
                fileName != null ? "  " + fileName : "").toString());

    }

    private void run() throws IOException {
        // "ALL" in any case, or "*", loops over every name from MessageDigestAlgorithms and uses
        // that name plus a space as the prefix. Any other value uses a single digester with an
        // empty prefix.
        if (algorithm.equalsIgnoreCase("ALL") || algorithm.equals("*")) {
            run(MessageDigestAlgorithms.values());
        } else {
            MessageDigest digester = null;
            try {
                // The name is first tried exactly as given. If that throws, the failure is ignored
                // and DigestUtils.getDigest is tried with the upper-cased name, e.g. "sha-256"
                // becomes "SHA-256".
                digester = MessageDigest.getInstance(algorithm);
            } catch (final Exception ignored) {
            }
            run("", digester == null ? DigestUtils.getDigest(algorithm.toUpperCase(Locale.ROOT)) : digester);
        }
    }

    private void run(final String prefix, final MessageDigest digester) throws IOException {
        if (inputs == null) {
            // The same digester is reused for every input. MessageDigest.digest() resets it after
            // each result, so earlier inputs do not leak into later hashes.
            println(prefix, DigestUtils.updateDigest(digester, System.in).digest());
        } else {
            for (final String input : inputs) {
                final File file = new File(input);
                if (file.isFile()) {
                    println(prefix, DigestUtils.updateDigest(digester, file).digest(), input);
                } else if (file.isDirectory()) {
                    // listFiles returns null when the directory cannot be read, and such a
                    // directory is skipped without output.
                    final File[] listFiles = file.listFiles();
                    if (listFiles != null) {
                        run(prefix, digester, listFiles);
                    }
                } else {
                    // An argument that is neither a file nor a directory is treated as literal
                    // text and hashed directly.
                    println(prefix, digester.digest(input.getBytes(Charset.defaultCharset())));
                }
            }
        }
    }

    private void run(final String prefix, final MessageDigest digester, final File[] files) throws IOException {
        for (final File file : files) {
            // Only direct regular files are hashed, so subdirectories are not descended into.
            if (file.isFile()) {
                println(prefix, DigestUtils.updateDigest(digester, file).digest(), file.getName());
            }
        }
    }

    private void run(final String[] algorithms) throws IOException {
        for (final String a : algorithms) {
            // Algorithms that this runtime does not provide are skipped silently.
            if (DigestUtils.isAvailable(a)) {
                run(a + " ", DigestUtils.getDigest(a));
            }
        }
    }

    private void run(final String prefix, final String algorithm) throws IOException {
        run(prefix, DigestUtils.getDigest(algorithm));
    }

    /**
     * Returns a string representation of the object.
     * 
     * @return a string representation of the object.
     */
    @Override
    public String toString() {
        // Combines the default Object representation with the original argument array.
        return String.format("%s %s", super.toString(), Arrays.toString(this.args));
    }
}
