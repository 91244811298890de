package com.sk.dbrolog;

import org.apache.log4j.Logger;

/**
 * Send, Recv, Info 로거를 내어주는 interface.
 */
public interface ILogFactory {

	Logger getInfoLogger();

	Logger getSendLogger();

	Logger getRecvLogger();
}
