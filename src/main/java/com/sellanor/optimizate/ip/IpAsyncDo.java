/*
 * Holds a process-wide set of IP-probe settings (an on/off switch, a file name and format, and a
 * query count of 3) and starts the two IP tasks. Callers reach the shared instance through
 * getInstance(), so setter values are seen by every later reader in the process.
 */
package com.sellanor.optimizate.ip;

import com.stealthcopter.networktools.task.RequestConfigTask;
import com.stealthcopter.networktools.task.SelfCheckTask;

public class IpAsyncDo {
    //ip 是否打开 配置
    private boolean isOpen = false;
    //ip  保存服务器信息得文件名称
    private String fileName = "ip";
    //ip  保存服务器信息文件得保存格式
    private String fileFormat = "json";
    //查询次数
    private int count = 3;

    public boolean isOpen() {
        return isOpen;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public int getCount() {
        return count;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Holder idiom: the JVM creates IP_ASYNC_DO only when getInstance() first touches this class,
     * and class initialisation runs it once.
     */
    private static final class InstanceHolder {
        static final IpAsyncDo IP_ASYNC_DO = new IpAsyncDo();
    }

    public static IpAsyncDo getInstance() {
        return InstanceHolder.IP_ASYNC_DO;
    }

    /**
     * IP 的质量检测是否正常工作
     */
    public void selfCheck(String url) {
        // Each call builds a fresh SelfCheckTask, so repeated checks never reuse a task object.
        new SelfCheckTask().execute(url);
    }

    /**
     * 请求远程服务进行IP的bean的组装
     */
    public void requestIpConfig() {
        // Like selfCheck, this creates a new task per call; it passes no arguments.
        new RequestConfigTask().execute();
    }
}
