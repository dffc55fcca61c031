package com.ixvotec.ipc;

/**
 * 通过 IpcProvider 发请求的一方，id 决定由哪个 handler 处理
 */
public interface IIpcProviderInvoker {

    int getIPDId();
}
