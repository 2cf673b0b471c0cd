/*
 * Creates this session's single RequestRecordDao from the master's shared configuration and
 * registers it as the DAO for RequestRecord entities.
 */
package org.milatec.httper.entity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Hands out the DAOs of one session, in the form greenDAO's generator gives.
 */
public class DaoSession extends AbstractDaoSession {

    private final RequestRecordDao requestRecordDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The shared config is cloned so each session gets its own identity scope; initialising
        // the shared copy would let sessions share cached entities.
        DaoConfig requestRecordDaoConfig = daoConfigMap.get(RequestRecordDao.class).clone();
        requestRecordDaoConfig.initIdentityScope(type);
        requestRecordDao = new RequestRecordDao(requestRecordDaoConfig, this);
        registerDao(RequestRecord.class, requestRecordDao);
    }

    public RequestRecordDao getRequestRecordDao() {
        return requestRecordDao;
    }
}
