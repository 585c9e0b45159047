/*
 * Drives the receive loop for an SSRPReportClient link. It replies to keep-alive packets, gives
 * incoming messages to an SMReceiver and answers them with the outcome. Answers, status reports
 * and failures are forwarded by the customer sequence lGESeq3. Replies reuse the received packet
 * with a changed function id. The loop ends on shutDown, on a logout packet or on an empty read
 * once the client reports it is disconnected.
 */
package com.briverex.sms.ssrp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: 短消息服务连接管理</p>
 *
 * <p>Description: 一个网关维护一个收发链路，由它来接收消息并派发给管理层</p>
 */
public class SMReceiveReportThread
    extends Thread {
  /**
   * Reads packets and sends the replies; its m_bConnected flag decides whether an empty read ends
   * the thread.
   */
  SSRPReportClient m_client;
  SMReceiver m_sm_receiver;
  private Map m_message_map = new HashMap();

  public SMReceiveReportThread(SSRPReportClient client, SMReceiver sm_receiver) {
    m_client = client;
    m_sm_receiver = sm_receiver;
  }

  /**
   * Volatile so shutDown from another thread is seen. run sets it to true as it starts, so
   * shutDown only takes effect after run has begun.
   */
  private volatile boolean m_flag;

  /**
   * 接收线程收到消息后，应答并通知接收者进行处理
   */
  public void run() {
    // No client means the thread returns immediately.
    if (m_client == null) {
      return;
    }
    Packet packet;
    // Only the SM case assigns this; with no receiver every message is answered with S_SUCCESS.
    boolean bTempFlag = true;
    m_flag = true;
    long mtime = new Date().getTime();

    while (m_flag) {
      // Emits a liveness log at most once per minute, checked each pass.
      if (new Date().getTime() - mtime > 60 * 1000) {
        m_client.runlog("SMReceiveMOThread is alive!");
        mtime = new Date().getTime();
      }
      try {
        packet = m_client.receivePacket();

        if (packet == null) {
          // A link that is down is not read again, so the thread ends.
          if (!m_client.m_bConnected) {
            return;
          }
          // Waits briefly when nothing arrived and the link is still up, to avoid a tight loop.
          Thread.sleep(10);
          continue;
        }

        // Function ids not listed below are ignored and get no reply.
        switch (packet.m_cchead.dwFunID) {

          case CCHead.FI_ALIVE_PACKET: //链路激活
            packet.m_cchead.dwFunID = CCHead.FI_ALIVE_ANSWER;
            m_client.sendPacket(packet);
            break;

          // Ends the thread with no reply sent.
          case CCHead.FI_LOGOUT_OK: //强制结束链路
            return;

          case CCHead.FI_SM_PACKET:
          case CCHead.FI_SM_REPEAT: //mo消息体
            if (m_sm_receiver != null) {
              bTempFlag = m_sm_receiver.onReceiveSM(new Message("MO").load(
                  packet));
            }
            // The status is filled in from onReceiveSM's result before the answer is sent.
            packet.m_cchead.dwFunID = CCHead.FI_SM_ANSWER;
            if (bTempFlag == true) {
              packet.m_smehead.cStatus = SMEHead.S_SUCCESS;
            }
            else {
              packet.m_smehead.cStatus = SMEHead.S_FAILED;
            }
            m_client.sendPacket(packet);
            break;
          case CCHead.FI_SM_ANSWER:
          case CCHead.FI_SM_ANSWER_REPEAT: //mo解释应答
            if (m_sm_receiver != null) {
              // Answers are forwarded by lGESeq3 and not acknowledged.
              m_sm_receiver.onReceiveAnswer(packet.m_smehead.lGESeq3);
            }
            break;
          case CCHead.FI_REPORT_PACKET: //ack状态报告
          case CCHead.FI_REPORT_REPEAT: //ack状态报告
            packet.m_cchead.dwFunID = CCHead.FI_REPORT_ANSWER;
            // The acknowledgement is sent first, so it goes out even if onReceiveReport throws.
            m_client.sendPacket(packet);
            if (m_sm_receiver != null) {
              m_sm_receiver.onReceiveReport(packet.m_smehead.lGESeq3);
            }
            break;
          case CCHead.FI_FAIL_REPEAT: //接收错误
          case CCHead.FI_FAIL_LOG://接收发送失败
            // Failure packets are acknowledged with the report-answer id; szGivenValue is the
            // error text handed on.
            packet.m_cchead.dwFunID = CCHead.FI_REPORT_ANSWER;
            m_client.sendPacket(packet);
            if (m_sm_receiver != null) {
              m_sm_receiver.onReceiveFail(packet.m_smehead.lGESeq3,
                                          packet.m_smehead.szGivenValue);
            }
            break;

        }

      }
      catch (Exception e) {
        // The error is logged and the loop continues. Only shutDown, function id 6 or a link that
        // is down stop it.
        m_client.runlog("SMReceiveMOThread Exception!");
        m_client.runlog(m_client.getStackTrace(e));
        continue;
      }
    }
  }

  /**
   * 关闭线程
   */
  public void shutDown() {
    // The loop checks the flag at its next pass, after the current receive returns.
    m_flag = false;
  }

  /**
   * 获取当前系统日期时间
   *
   * @return 当前系统日期时间
   */
  private String getSysDate() {
    // A new formatter per call yields a 14-digit year-to-second stamp.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
    return sdf.format(new Date());
  }
}
