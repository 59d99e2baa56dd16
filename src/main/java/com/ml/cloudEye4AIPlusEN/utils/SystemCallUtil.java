/*
 * Runs a command as a new process through Runtime.exec. It then writes the same command and an
 * exit line to that process's standard input, reads its standard output until the stream closes,
 * and waits for the process to end. Exceptions are printed and not rethrown.
 */
package com.ml.cloudEye4AIPlusEN.utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 类描述：系统调用工具类
 */
public class SystemCallUtil {

    /**
     * A null command throws NullPointerException at startsWith, before the try block.
     */
    public static void rootExec(String command) {
        if (command.startsWith("su")) {

        } else if (command.startsWith("ping")) {

        }
        String returnString = "";
        DataOutputStream writer = null;
        DataInputStream reader = null;
        try {
            // Runtime.exec(String) splits the command on whitespace, so quoted arguments are not
            // kept together.
            Process process = Runtime.getRuntime().exec(command);
            writer = new DataOutputStream(process.getOutputStream());
            reader = new DataInputStream(process.getInputStream());
            writer.writeBytes(command+"\n");
            writer.flush();
            writer.writeBytes("exit\n");
            writer.flush();
            String line = null;
            // Draining the output before waitFor keeps the child process from blocking on a full
            // output pipe.
            while ((line = reader.readLine()) != null) {
                returnString += "\n" + line;
            }
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally even when exec or reading fails; a stream is
            // still null if exec threw before it was opened.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
